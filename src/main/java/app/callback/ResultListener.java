package app.callback;

/** Declares no methods; AppConfig.Builder.setErrorListener keeps one for its getter only. */
public interface ResultListener {}

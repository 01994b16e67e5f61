package app.callback;

/** Declares no methods; AppConfig keeps none (getErrorHandler always returns null). */
public interface ErrorHandler {}

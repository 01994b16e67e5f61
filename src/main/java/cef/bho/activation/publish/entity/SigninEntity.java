package cef.bho.activation.publish.entity;

/** The sign-in answer's data; the app reads only the answer's status, so it declares no fields. */
public class SigninEntity {}

package com.facebook;

/** Stand-in for Facebook's FacebookException: an error of a Facebook flow. */
public class FacebookException extends RuntimeException {
}

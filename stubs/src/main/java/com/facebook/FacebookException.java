// Stand-in for the Facebook SDK (a sign-in service, not reachable here): its error type.
package com.facebook;

public class FacebookException extends RuntimeException {
}

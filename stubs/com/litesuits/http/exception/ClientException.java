// Stand-in for lite-http (com.litesuits.http), which no registry serves: why a request failed on
// this side before or while being sent.
package com.litesuits.http.exception;

public enum ClientException {
	UrlIsNull, ContextNeeded, PermissionDenied, SomeOtherException
}

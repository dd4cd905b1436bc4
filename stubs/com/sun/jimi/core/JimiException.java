// Stand-in for the image library's exception: that library is served by no registry.
package com.sun.jimi.core;

public class JimiException extends Exception {

    public JimiException(String message) {
	super(message);
    }
}

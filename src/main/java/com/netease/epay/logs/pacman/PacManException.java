/*
 * A failure inside PacMan, wrapping its cause, handed to Config.handleException.
 */
package com.netease.epay.logs.pacman;

class PacManException extends Exception {
    private PacManException(Throwable cause) {
        super(cause);
    }

    static Exception of(Exception e) {
        return e instanceof PacManException ? e : new PacManException(e);
    }
}

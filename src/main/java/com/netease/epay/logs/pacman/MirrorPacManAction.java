/*
 * A PacManAction whose records are stored mirrored (in a compact form) and turned back into text
 * before they are sent.
 */
package com.netease.epay.logs.pacman;

import java.io.IOException;

public interface MirrorPacManAction extends PacManAction {
    byte[] mirror(String origin) throws IOException;

    String origin(byte[] mirror);
}

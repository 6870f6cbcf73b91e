/*
 * A source of media bytes that a player reads by position instead of by URL: readAt copies up
 * to size bytes from position into buffer at offset and returns the count, or -1 at the end;
 * getSize gives the total length; close releases the source.
 */
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}

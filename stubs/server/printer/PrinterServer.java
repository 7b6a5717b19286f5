// Stand-in for the store's ESC/POS network receipt printer (raw TCP, usually port 9100) on
// 127.0.0.1: answers status queries with "ready", decodes the GB18030 text, drops the commands and
// appends the printed text to a file. Run: java printer.PrinterServer [port] [out-file]
package printer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class PrinterServer {

    private static final int ESC = 0x1B, GS = 0x1D, FS = 0x1C, DLE = 0x10;

    private final ServerSocket socket;
    private final Path out;
    private final StringBuilder printed = new StringBuilder();
    private final List<Socket> clients = new ArrayList<>();
    private volatile boolean running = true;

    private PrinterServer(int port, Path out) throws IOException {
        this.out = out;
        if (out.toAbsolutePath().getParent() != null) Files.createDirectories(out.toAbsolutePath().getParent());
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "printer-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public static PrinterServer start(int port, Path out) {
        try {
            return new PrinterServer(port, out);
        } catch (IOException e) {
            throw new IllegalStateException("printer cannot listen on port " + port, e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket c : clients) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** All text printed so far. */
    public String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        Path file = Paths.get(args.length > 1 ? args[1] : "target/printer-out.txt");
        PrinterServer p = start(port, file);
        System.out.println("printer listening on 127.0.0.1:" + p.port() + ", printing to " + file.toAbsolutePath());
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket c = socket.accept();
                synchronized (clients) {
                    clients.add(c);
                }
                Thread t = new Thread(() -> serve(c), "printer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) e.printStackTrace();
            }
        }
    }

    /** Reads one connection byte by byte: text goes to the decoder, commands are skipped with their arguments. */
    private void serve(Socket c) {
        Text text = new Text();
        try (Socket conn = c) {
            InputStream in = new BufferedInputStream(conn.getInputStream());
            OutputStream reply = conn.getOutputStream();
            int b;
            while ((b = next(in, text)) >= 0) {
                if (b == ESC) {
                    text.flush();
                    esc(in);
                } else if (b == GS) {
                    text.flush();
                    gs(in, reply);
                } else if (b == FS) {
                    text.flush();
                    fs(in);
                } else if (b == DLE) {
                    text.flush();
                    dle(in, reply);
                } else if (b == '\n') {
                    text.put(b);
                    text.flush();
                } else if (b == '\r' || b == 0x0C || b == 0x00 || b == 0x18) {
                    // CR, form feed, NUL and CAN print nothing
                } else {
                    text.put(b);
                }
            }
        } catch (IOException e) {
            // the connection was closed by the other side or by stop()
        } finally {
            text.end();
            synchronized (clients) {
                clients.remove(c);
            }
        }
    }

    /** The next byte; before blocking for more input the text gathered so far is written out. */
    private static int next(InputStream in, Text text) throws IOException {
        if (in.available() == 0) text.flush();
        return in.read();
    }

    private static int read(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) throw new IOException("end of stream inside a command");
        return b;
    }

    private static void skip(InputStream in, long n) throws IOException {
        for (long i = 0; i < n; i++) read(in);
    }

    private static void skipToNul(InputStream in) throws IOException {
        while (read(in) != 0) {
            // skip
        }
    }

    private static void esc(InputStream in) throws IOException {
        int cmd = read(in);
        switch (cmd) {
            case '@': case '2': case '<': case 'i': case 'm': case 'L': case 'S':
                break;
            case 'B': case '$': case '\\': case 'c':
                skip(in, 2);
                break;
            case 'p':
                skip(in, 3);
                break;
            case 'W':
                skip(in, 8);
                break;
            case 'D':
                skipToNul(in);
                break;
            case '*': {
                int m = read(in);
                int n = read(in) + read(in) * 256;
                skip(in, (m == 32 || m == 33) ? 3L * n : n);
                break;
            }
            case '&': {
                read(in);
                int c1 = read(in);
                int c2 = read(in);
                for (int c = c1; c <= c2; c++) {
                    int x = read(in);
                    skip(in, (long) x * 3);
                }
                break;
            }
            default:
                // ESC ! n, ESC a n, ESC d n, ESC J n, ESC E n, ESC - n, ESC 3 n, ESC t n, ESC R n ...
                skip(in, 1);
                break;
        }
    }

    private static void gs(InputStream in, OutputStream reply) throws IOException {
        int cmd = read(in);
        switch (cmd) {
            case 'r': {
                read(in);
                // The reply is fixed at 0x00 for every n, whereas an ESC/POS printer answers GS r
                // with paper-sensor status for n 1 and drawer status for n 2, so a caller never
                // sees an empty-paper or open-drawer state.
                reply.write(0x00); // paper and drawer ready
                reply.flush();
                break;
            }
            case 'v': {
                read(in); // '0'
                read(in); // m
                long x = read(in) + read(in) * 256L;
                long y = read(in) + read(in) * 256L;
                skip(in, x * y);
                break;
            }
            case '*': {
                int x = read(in);
                int y = read(in);
                skip(in, (long) x * y * 8);
                break;
            }
            case '(': {
                read(in); // function
                long n = read(in) + read(in) * 256L;
                skip(in, n);
                break;
            }
            case 'k': {
                int m = read(in);
                if (m <= 6) skipToNul(in);
                else skip(in, read(in));
                break;
            }
            case 'V': {
                int m = read(in);
                if (m == 65 || m == 66) read(in);
                break;
            }
            case 'L': case 'P': case 'W': case '$': case '\\':
                skip(in, 2);
                break;
            case '^':
                skip(in, 3);
                break;
            case ':':
                break;
            default:
                // GS ! n, GS B n, GS H n, GS a n, GS b n, GS f n, GS h n, GS w n, GS I n ...
                skip(in, 1);
                break;
        }
    }

    private static void fs(InputStream in) throws IOException {
        int cmd = read(in);
        switch (cmd) {
            case '&': case '.':
                break;
            case 'S': case 'p':
                skip(in, 2);
                break;
            default:
                // FS ! n, FS - n, FS W n, FS C n ...
                skip(in, 1);
                break;
        }
    }

    private static void dle(InputStream in, OutputStream reply) throws IOException {
        int cmd = read(in);
        if (cmd == 0x04) {
            read(in);
            // The reply is 0x12 whatever n the request gives, whereas a printer answers DLE EOT
            // with a different status byte for each n (printer, offline cause, error cause, paper
            // sensor), so errors and paper-out are never reported here.
            reply.write(0x12); // online, no error, paper present
            reply.flush();
        } else if (cmd == 0x14) {
            skip(in, 3);
        } else {
            read(in);
        }
    }

    /** GB18030 text of one connection; decoded and appended (to printed() and the file) when flushed. */
    private final class Text {
        private final CharsetDecoder decoder = Charset.forName("GB18030").newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        private ByteBuffer bytes = ByteBuffer.allocate(256);

        void put(int b) {
            if (!bytes.hasRemaining()) {
                ByteBuffer bigger = ByteBuffer.allocate(bytes.capacity() * 2);
                bytes.flip();
                bigger.put(bytes);
                bytes = bigger;
            }
            bytes.put((byte) b);
        }

        void flush() {
            decode(false);
        }

        void end() {
            decode(true);
        }

        private void decode(boolean last) {
            if (bytes.position() == 0) return;
            bytes.flip();
            CharBuffer chars = CharBuffer.allocate(bytes.remaining() + 1);
            decoder.decode(bytes, chars, last);
            if (last) decoder.flush(chars);
            bytes.compact(); // keeps an incomplete multi-byte character for later
            if (last) bytes.clear();
            chars.flip();
            if (chars.length() > 0) append(chars.toString());
        }
    }

    private void append(String s) {
        synchronized (printed) {
            printed.append(s);
            try {
                Files.write(out, s.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

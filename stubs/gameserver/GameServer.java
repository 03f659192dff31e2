package gameserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * STAND-IN for the game server, which cannot be had. Written only from the client's readers and
 * writers (Rendaza.SoundPlayer, MessageHandler2, FallbackHandler, PacketHandler, FriendListScreen,
 * ServerSelectScreen, ServerListScreen). It keeps accounts, friendships, rooms and tables in memory
 * (lost on exit) and answers from that state. Loopback only; one thread per client; all shared
 * state is guarded by the server's lock. Run: java gameserver.GameServer [port [name:password ...]]
 * (port 19128 unless given; the accounts given are held from the start, without a character).
 *
 * Transport: frame = type byte, unsigned short length, data (DataOutput encoding). The client's
 * first frame -27 is answered by a plain -27 (key length, key); both sides then do
 * key[i+1] ^= key[i] and XOR every later byte (type, length, data) with the key at a running
 * position, one position per direction. A connection whose first byte is 'G' ("GET ") gets HTTP
 * instead: the server list (a path in the /srvips/ folder) or a one-line page, with
 * Content-Length, then close. (A game frame never starts with 'G': the client opens with -27.)
 *
 * Client to server: -27 key; -4 login (account, password, version, int hash); -30 register
 * (account, password: only checks the name, kept on the session); -31 registration SMS sent (text,
 * address: the account kept by -30 on this session is made now); -11 avatar; -35 create character
 * (gender, count, shorts); -62 change password (old, new); -1 list size (byte); -59 rooms of a game
 * (int 3 Tiến lên, 7 Phỏm, 1 Caro, 5 Cờ tướng); -83 selection (int list id, byte kind, int index,
 * byte menu id); -60 prompt answer (int id, byte mode, text); -58 select (byte); -81 ranking (int
 * page); -82 friend list; -21 add friend (int id); -19 answer friend request (int id, byte accept);
 * -6 chat (int to, text); -23 top-up list; -80 image (short id). Table requests (room, table
 * first): 12 leave, 14 bet (int), 15 ready (byte), 16 chat (text), 18 start, 24 password (text),
 * 26 player count (byte), 27 kick (int id); 19 leave room (room only). Anything else is ignored.
 *
 * Server to client: -27 key; -5 login refused (text); -4 login data; -1 list size (byte); -52
 * support notice (text, int); -11 avatar (short); -30 register SMS (subject, confirm, recipient,
 * content); -35 character created (boolean); -59 list (int id, byte kind, count, names);
 * -60 prompt (int id, byte type, text, byte input type); -81 list (name, payload); -58 message
 * screen (0 images, title, text); -7 link (text, url); -77 choices (int id, byte type, title,
 * count, options); -19 friend answer (id, name, boolean drop cache, text); -21 friend request
 * (id, name, text); -6 chat (id, name, text); -8 / -9 notices (text); -10 kicked off (text,
 * true); -23 top-up entries (4 UTFs each); -33 money change (int, byte 1); -80 image (short id,
 * short length, PNG); 34 player stats (id, name, money, short, exp, wins, losses, draws, quits).
 * Table (room, table first, both numbered from 1 as the lists show them): 10 joined (game byte:
 * Tiến lên 61, Phỏm 7, Caro 1, Cờ tướng 5; owner, bet, seat count 4 or 2, players), 11 seat taken
 * (seat, player), 12 left (id), 13 owner (id), 14 bet (int), 15 ready (id, flag), 16 chat (id,
 * text), 18 match on (boolean: a round is being played that the player only watches; false to the
 * round's players at its start and to all at its end, true to one sitting down during it), 22
 * winner (id, x, y), 23 round text (int, text), 25 draw; 37 results (no header: result, id, exp
 * gain, money change per player).
 *
 * Round-end rule: a round ends 4 seconds (roundMs) after the owner starts it (one timer thread per
 * round).
 * A table's rounds cycle: 1st the owner wins (22), 2nd a draw (25), 3rd the first seated
 * non-owner player wins, told as a text (23), then again. The winner takes the bet from each
 * loser (at most what the loser has). Exp: win +30, draw +10, lose +5. At the end every seated
 * player gets 18 (false), 37 (records of the players of the round still seated), each player
 * whose money changed gets -33, then all get 22/25/23; ready flags clear except the owner's.
 */
public final class GameServer {
    static final int[] GAMES = {3, 7, 1, 5};
    static final String[] ROOMS = {"Phòng sơ cấp", "Phòng trung cấp", "Phòng cao thủ", "Phòng thi đấu"};
    static final int[] ROOM_BETS = {100, 500, 1000, 2000};
    static final int TABLES = 5, PAGE = 10;
    /** How long a round lasts; a test may shorten it. */
    public static int roundMs = 4000;
    static final int ROOM_LIST = 1000, TABLE_LIST = 2000, RANK_LIST = 3000, FRIEND_LIST = 4000;
    static final byte[] PNG = blankPng(20, 30);

    private final ServerSocket server;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Account> byId = new HashMap<>();
    private final Map<Integer, Session> online = new HashMap<>();
    private final Set<Session> sessions = new HashSet<>();
    private final Table[][][] tables = new Table[GAMES.length][ROOMS.length][TABLES];
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1001, nextPrompt = 5000;
    private volatile boolean running = true;

    static final class Account {
        String name, password;
        int id, money = 10000, exp, wins, losses, draws, quits;
        byte gender;
        short[] parts = new short[0];
        boolean hasChar;
        final Set<Integer> friends = new LinkedHashSet<>();
        final Set<Integer> requests = new HashSet<>(); // ids of players who asked to be friends
    }

    static final class Table {
        int game, room, index, owner = -1, bet, maxPlayers, roundNo, roundSeq;
        String password = "";
        boolean playing;
        Session[] seats;
        boolean[] ready;
        final Set<Integer> round = new HashSet<>(); // ids playing the current round

        int count() {
            int n = 0;
            for (Session s : seats) if (s != null) n++;
            return n;
        }

        int seatOf(int id) {
            for (int i = 0; i < seats.length; i++) if (seats[i] != null && seats[i].acc.id == id) return i;
            return -1;
        }
    }

    /** An outgoing frame under construction. */
    static final class Msg {
        final byte type;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream d = new DataOutputStream(bytes);

        Msg(int type) { this.type = (byte) type; }
        Msg b(int v) { try { d.writeByte(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
        Msg z(boolean v) { return b(v ? 1 : 0); }
        Msg s(int v) { try { d.writeShort(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
        Msg i(int v) { try { d.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
        Msg u(String v) { try { d.writeUTF(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
        Msg raw(byte[] v) { bytes.write(v, 0, v.length); return this; }
    }

    static Msg text(int type, String text) { return new Msg(type).u(text); }

    private GameServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        for (int g = 0; g < GAMES.length; g++)
            for (int r = 0; r < ROOMS.length; r++)
                for (int t = 0; t < TABLES; t++) {
                    Table tb = new Table();
                    tb.game = GAMES[g];
                    tb.room = r;
                    tb.index = t;
                    int cap = (GAMES[g] == 1 || GAMES[g] == 5) ? 2 : 4;
                    tb.seats = new Session[cap];
                    tb.ready = new boolean[cap];
                    reset(tb);
                    tables[g][r][t] = tb;
                }
    }

    public static GameServer start(int port) throws IOException {
        final GameServer gs = new GameServer(port);
        Thread t = new Thread(gs::acceptLoop, "gameserver-accept");
        t.setDaemon(true);
        t.start();
        return gs;
    }

    public int getPort() { return server.getLocalPort(); }

    public void stop() {
        running = false;
        try { server.close(); } catch (IOException e) { /* closing anyway */ }
        List<Session> all;
        synchronized (this) { all = new ArrayList<>(sessions); }
        for (Session s : all) s.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 19128;
        GameServer gs = start(port);
        synchronized (gs) {
            for (int i = 1; i < args.length; i++) {
                Account a = new Account();
                a.name = args[i].substring(0, args[i].indexOf(':')).toLowerCase();
                a.password = args[i].substring(args[i].indexOf(':') + 1);
                gs.add(a);
            }
        }
        System.out.println("Game server stand-in on 127.0.0.1:" + gs.getPort());
        while (gs.running) Thread.sleep(1000);
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket sock = server.accept();
                Session s = new Session(sock);
                synchronized (this) { sessions.add(s); }
                Thread t = new Thread(s, "gameserver-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** One client connection: HTTP or framed, encrypted game protocol. */
    final class Session implements Runnable {
        final Socket socket;
        InputStream in;
        OutputStream out;
        byte[] key;
        int readPos, writePos;
        Account acc, registering; // registering: asked for by -30, made by -31
        Table table, pendingJoin;
        int pendingPrompt = -1;
        List<Account> lastRank = new ArrayList<>(), lastFriends = new ArrayList<>();
        final Map<Integer, Integer> choices = new HashMap<>(); // choice id -> friend to remove

        Session(Socket socket) { this.socket = socket; }

        public void run() {
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
                int first = in.read();
                if (first == 'G') {
                    http();
                    return;
                }
                while (first >= 0 && running) {
                    int type = dec(first);
                    int len = (dec(readByte()) & 255) << 8 | dec(readByte()) & 255;
                    byte[] data = new byte[len];
                    for (int i = 0; i < len; i++) data[i] = dec(readByte());
                    if (type == -27 && key == null) {
                        exchangeKey();
                    } else if (key != null) {
                        synchronized (GameServer.this) {
                            try {
                                handle(this, type, new DataInputStream(new ByteArrayInputStream(data)));
                            } catch (IOException | RuntimeException e) {
                                // a short or malformed payload: the request is ignored
                            }
                        }
                    }
                    first = in.read();
                }
            } catch (IOException e) {
                // connection ended
            } finally {
                close();
                synchronized (GameServer.this) {
                    logout(this);
                    sessions.remove(this);
                }
            }
        }

        private int readByte() throws IOException {
            int b = in.read();
            if (b < 0) throw new IOException("end of stream");
            return b;
        }

        private byte dec(int b) {
            if (key == null) return (byte) b;
            byte r = (byte) (key[readPos++] ^ b);
            readPos %= key.length;
            return r;
        }

        private void exchangeKey() throws IOException {
            byte[] k = new byte[8];
            random.nextBytes(k);
            byte[] frame = new byte[3 + 1 + k.length];
            frame[0] = -27;
            frame[2] = (byte) (1 + k.length);
            frame[3] = (byte) k.length;
            System.arraycopy(k, 0, frame, 4, k.length);
            for (int i = 0; i < k.length - 1; i++) k[i + 1] ^= k[i];
            synchronized (this) {
                out.write(frame);
                out.flush();
                key = k;
            }
        }

        void send(Msg m) {
            byte[] data = m.bytes.toByteArray();
            byte[] frame = new byte[3 + data.length];
            frame[0] = m.type;
            frame[1] = (byte) (data.length >> 8);
            frame[2] = (byte) data.length;
            System.arraycopy(data, 0, frame, 3, data.length);
            synchronized (this) {
                if (key == null) return;
                for (int i = 0; i < frame.length; i++) {
                    frame[i] ^= key[writePos++];
                    writePos %= key.length;
                }
                try {
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        private void http() throws IOException {
            StringBuilder req = new StringBuilder("G");
            int b;
            while (req.length() < 8192 && (b = in.read()) >= 0) {
                req.append((char) b);
                if (req.toString().endsWith("\r\n\r\n") || req.toString().endsWith("\n\n")) break;
            }
            String line = req.toString().split("\r?\n", 2)[0];
            String host = InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
            String body = line.contains("/srvips/")
                    ? "Danh sach*Cụm Local\nMáy chủ 1:" + host + "\r\nMáy chủ 2:" + host + "\r\n"
                    : "Rendaza game server stand-in\n";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.0 200 OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
            out.flush();
        }

        void close() {
            try { socket.close(); } catch (IOException e) { /* already closed */ }
        }
    }

    // ---- requests (called with the server lock held) ----

    private void handle(Session s, int type, DataInputStream in) throws IOException {
        switch (type) {
            case -4: login(s, in.readUTF(), in.readUTF()); return;
            case -30: register(s, in.readUTF(), in.readUTF()); return;
            case -31: {
                in.readUTF();
                in.readUTF();
                Account a = s.registering;
                if (a == null || accounts.containsKey(a.name)) return;
                s.registering = null;
                add(a);
                s.send(text(-9, "Đã nhận đăng ký."));
                return;
            }
            case -1: s.send(new Msg(-1).b(in.readByte())); return;
            case -80: s.send(new Msg(-80).s(in.readShort()).s(PNG.length).raw(PNG)); return;
            default: break;
        }
        Account a = s.acc;
        if (a == null) return;
        switch (type) {
            case -11: s.send(new Msg(-11).s(1)); return;
            case -35: createCharacter(s, in); return;
            case -62: {
                String old = in.readUTF(), pw = in.readUTF();
                if (!old.equals(a.password)) { s.send(text(-9, "Mật khẩu cũ không đúng.")); return; }
                a.password = pw;
                s.send(text(-9, "Đổi mật khẩu thành công."));
                return;
            }
            case -59: roomList(s, in.readInt()); return;
            case -83: select(s, in.readInt(), in.readByte(), in.readInt(), in.readByte()); return;
            case -60: {
                int id = in.readInt();
                in.readByte();
                String pw = in.readUTF();
                Table t = s.pendingJoin;
                if (t == null || id != s.pendingPrompt) return;
                s.pendingJoin = null;
                s.pendingPrompt = -1;
                if (pw.equals(t.password)) seat(s, t);
                else s.send(text(-9, "Sai mật khẩu."));
                return;
            }
            case -58: in.readByte(); s.send(text(-9, "Đã chọn.")); return;
            case -81: ranking(s, in.readInt()); return;
            case -82: friendList(s); return;
            case -21: addFriend(s, in.readInt()); return;
            case -19: answerFriend(s, in.readInt(), in.readByte() != 0); return;
            case -6: {
                int to = in.readInt();
                String msg = in.readUTF();
                Session other = online.get(to);
                if (other == null) s.send(text(-9, "Người chơi không online."));
                else other.send(new Msg(-6).i(a.id).u(a.name).u(msg));
                return;
            }
            case -23: {
                Msg m = new Msg(-23);
                for (String amount : new String[] {"10.000", "20.000", "50.000"})
                    m.u("Nạp " + amount).u("NAP " + amount.replace(".", "") + " " + a.name).u("").u("sms://8755");
                s.send(m);
                return;
            }
            case 19: {
                byte room = in.readByte();
                if (s.table != null && s.table.room + 1 == room) leave(s, false);
                return;
            }
            default: break;
        }
        if (type >= 12 && type <= 27) tableRequest(s, type, in);
    }

    private void login(Session s, String name, String password) {
        Account a = accounts.get(name.toLowerCase());
        // The client lower-cases the password it registers (-30), not the one it logs in with.
        if (a == null || !a.password.equalsIgnoreCase(password)) {
            s.send(text(-5, "Sai tên tài khoản hoặc mật khẩu."));
            return;
        }
        logout(s);
        Session other = online.get(a.id);
        if (other != null && other != s) {
            other.send(new Msg(-10).u("Tài khoản của bạn đã đăng nhập ở nơi khác.").z(true));
            logout(other);
        }
        s.acc = a;
        online.put(a.id, s);
        Msg m = new Msg(-4).i(a.id).b(a.parts.length);
        for (short p : a.parts) m.s(p);
        m.b(a.hasChar ? 1 : 0).b(0).b(0).i(a.money).b(0).b(0).b(0).b(0).b(0).i(0).b(-1);
        for (int i = 0; i < a.parts.length; i++) m.b(0).u("");
        m.s(-1).b(0);
        s.send(m);
        s.send(new Msg(-1).b(8));
        s.send(new Msg(-52).u("Hỗ trợ: 1900 0000").i(0));
    }

    /** Drops the session's login: leaves its table, forgets it as online. */
    private void logout(Session s) {
        if (s.acc == null) return;
        if (s.table != null) leave(s, false);
        if (online.get(s.acc.id) == s) online.remove(s.acc.id);
        s.acc = null;
        s.pendingJoin = null;
    }

    private void register(Session s, String name, String password) {
        name = name.toLowerCase();
        if (name.isEmpty() || password.isEmpty()) { s.send(text(-9, "Tài khoản không hợp lệ.")); return; }
        if (accounts.containsKey(name)) { s.send(text(-9, "Tài khoản đã tồn tại.")); return; }
        s.registering = new Account();
        s.registering.name = name;
        s.registering.password = password;
        s.send(new Msg(-30).u("DK").z(true).u("GAME ").u("8x55"));
    }

    /** Holds a new account under the next id. */
    private void add(Account a) {
        a.id = nextId++;
        accounts.put(a.name, a);
        byId.put(a.id, a);
    }

    private void createCharacter(Session s, DataInputStream in) throws IOException {
        byte gender = in.readByte();
        int n = in.readByte();
        if (n <= 0 || in.available() < 2 * n) { s.send(new Msg(-35).z(false)); return; }
        short[] parts = new short[n];
        for (int i = 0; i < n; i++) parts[i] = in.readShort();
        s.acc.gender = gender;
        s.acc.parts = parts;
        s.acc.hasChar = true;
        s.send(new Msg(-35).z(true));
    }

    // ---- lobby lists and selections ----

    private static int gameIndex(int game) {
        for (int g = 0; g < GAMES.length; g++) if (GAMES[g] == game) return g;
        return -1;
    }

    private void roomList(Session s, int game) {
        int g = gameIndex(game);
        if (g < 0) { s.send(text(-9, "Trò chơi này chưa mở.")); return; }
        Msg m = new Msg(-59).i(ROOM_LIST + g).b(0).b(ROOMS.length);
        for (String r : ROOMS) m.u(r);
        s.send(m);
    }

    private void select(Session s, int id, byte kind, int index, byte menu) {
        if (id >= ROOM_LIST && id < ROOM_LIST + GAMES.length) {
            if (index < 0 || index >= ROOMS.length) return;
            int g = id - ROOM_LIST;
            Msg m = new Msg(-59).i(TABLE_LIST + g * 10 + index).b(1).b(TABLES);
            for (Table t : tables[g][index]) m.u("Bàn " + (t.index + 1) + " (" + t.count() + "/" + t.maxPlayers + ")");
            s.send(m);
        } else if (id >= TABLE_LIST && id < TABLE_LIST + GAMES.length * 10) {
            int g = (id - TABLE_LIST) / 10, r = (id - TABLE_LIST) % 10;
            if (r >= ROOMS.length || index < 0 || index >= TABLES) return;
            join(s, tables[g][r][index]);
        } else if (id == RANK_LIST) {
            if (menu == 1) {
                s.send(new Msg(-58).b(0).u("Giải thưởng").u("Người đứng đầu bảng xếp hạng cuối tuần nhận 100.000$.").b(-1));
            } else if (menu == 2) {
                s.send(new Msg(-7).u("Trang web").u("http://127.0.0.1:" + getPort() + "/"));
            } else if (index >= 0 && index < s.lastRank.size()) {
                s.send(stats(s.lastRank.get(index)));
            }
        } else if (id == FRIEND_LIST) {
            if (index < 0 || index >= s.lastFriends.size()) return;
            Account f = s.lastFriends.get(index);
            if (menu == 1) {
                s.send(stats(f));
            } else if (menu == 2) {
                int choice = nextPrompt++;
                s.choices.put(choice, f.id);
                s.send(new Msg(-77).i(choice).b(0).u("Xóa " + f.name + "?").b(2).u("Có").u("Không"));
            }
        } else if (s.choices.containsKey(id)) {
            Account f = byId.get(s.choices.remove(id));
            if (index != 0 || f == null) return;
            s.acc.friends.remove(f.id);
            f.friends.remove(s.acc.id);
            s.send(new Msg(-19).i(f.id).u(f.name).z(true).u("Đã xóa " + f.name + "."));
        }
    }

    private static Msg stats(Account a) {
        return new Msg(34).i(a.id).u(a.name).i(a.money).s(0).i(a.exp).i(a.wins).i(a.losses).i(a.draws).i(a.quits);
    }

    private void ranking(Session s, int page) {
        List<Account> all = new ArrayList<>(accounts.values());
        all.sort((x, y) -> y.money != x.money ? Integer.compare(y.money, x.money) : Integer.compare(x.id, y.id));
        int from = Math.max(page - 1, 0) * PAGE;
        s.lastRank = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
        Msg m = new Msg(-81).u("xephang").u("Xếp hạng").i(RANK_LIST).b(0).b(0).s(s.lastRank.size());
        for (int i = 0; i < s.lastRank.size(); i++) {
            Account a = s.lastRank.get(i);
            m.s(-1).u((from + i + 1) + ". " + a.name).u("Tiền: " + a.money + "$");
        }
        m.b(2).b(1).u("Giải thưởng").b(2).u("Trang web");
        s.send(m);
    }

    private void friendList(Session s) {
        s.lastFriends = new ArrayList<>();
        for (int id : s.acc.friends) if (byId.containsKey(id)) s.lastFriends.add(byId.get(id));
        Msg m = new Msg(-81).u("friendlist").u("Bạn bè").i(FRIEND_LIST).b(1).b(0).s(s.lastFriends.size());
        for (Account f : s.lastFriends) {
            m.b(f.parts.length);
            for (short p : f.parts) m.s(p);
            m.i(f.id).s(-1).u(f.name).u(online.containsKey(f.id) ? "Đang online" : "Offline");
        }
        m.b(2).b(1).u("Xem thông tin").b(2).u("Xóa bạn");
        s.send(m);
    }

    private void addFriend(Session s, int id) {
        Account a = s.acc, f = byId.get(id);
        if (f == null || f == a) { s.send(text(-9, "Không tìm thấy người chơi.")); return; }
        if (a.friends.contains(id)) { s.send(text(-9, "Hai bạn đã là bạn bè.")); return; }
        Session other = online.get(id);
        if (other == null) { s.send(text(-9, "Người chơi không online.")); return; }
        f.requests.add(a.id);
        other.send(new Msg(-21).i(a.id).u(a.name).u(a.name + " muốn kết bạn với bạn."));
        s.send(text(-8, "Đã gửi lời mời kết bạn."));
    }

    private void answerFriend(Session s, int requesterId, boolean accept) {
        Account a = s.acc, r = byId.get(requesterId);
        if (r == null || !a.requests.remove(requesterId)) return;
        Session other = online.get(requesterId);
        if (accept) {
            a.friends.add(r.id);
            r.friends.add(a.id);
            if (other != null) other.send(new Msg(-19).i(a.id).u(a.name).z(true).u(a.name + " đã đồng ý kết bạn."));
        } else if (other != null) {
            other.send(new Msg(-19).i(a.id).u(a.name).z(false).u(a.name + " từ chối kết bạn."));
        }
    }

    // ---- tables ----

    private static void reset(Table t) {
        t.owner = -1;
        t.bet = ROOM_BETS[t.room];
        t.maxPlayers = t.seats.length;
        t.password = "";
        t.playing = false;
        t.roundSeq++;
        t.round.clear();
    }

    private static Msg header(int type, Table t) { return new Msg(type).b(t.room + 1).b(t.index + 1); }

    private static void writePlayer(Msg m, Table t, int seat) {
        Session p = t.seats[seat];
        if (p == null) { m.i(-1).u("").i(0).i(0).s(-1).z(false).b(0); return; }
        Account a = p.acc;
        m.i(a.id).u(a.name).i(a.money).i(a.exp).s(-1).z(t.ready[seat] || a.id == t.owner).b(a.parts.length);
        for (short part : a.parts) m.s(part);
    }

    private void toAll(Table t, Msg m, Session except) {
        for (Session p : t.seats) if (p != null && p != except) p.send(m);
    }

    private void join(Session s, Table t) {
        if (s.table == t) return;
        if (t.count() >= t.maxPlayers) { s.send(text(-9, "Bàn đã đủ người.")); return; }
        if (!t.password.isEmpty()) {
            s.pendingJoin = t;
            s.pendingPrompt = nextPrompt++;
            s.send(new Msg(-60).i(s.pendingPrompt).b(0).u("Nhập mật khẩu bàn").b(3));
            return;
        }
        seat(s, t);
    }

    private void seat(Session s, Table t) {
        if (t.count() >= t.maxPlayers) { s.send(text(-9, "Bàn đã đủ người.")); return; }
        if (s.table != null) leave(s, false);
        int seat = 0;
        while (t.seats[seat] != null) seat++;
        t.seats[seat] = s;
        t.ready[seat] = false;
        s.table = t;
        if (t.owner == -1) t.owner = s.acc.id;
        Msg joined = header(10, t).b(t.game == 3 ? 61 : t.game).i(t.owner).i(t.bet).b(t.seats.length);
        for (int i = 0; i < t.seats.length; i++) writePlayer(joined, t, i);
        s.send(joined);
        Msg taken = header(11, t).b(seat);
        writePlayer(taken, t, seat);
        toAll(t, taken, s);
        if (t.playing) s.send(header(18, t).z(true));
    }

    /** Takes the player off its table; tells the others, and the leaver when asked to. */
    private void leave(Session s, boolean tellLeaver) {
        Table t = s.table;
        if (t == null) return;
        int id = s.acc.id, seat = t.seatOf(id);
        s.table = null;
        if (seat < 0) return;
        t.seats[seat] = null;
        t.ready[seat] = false;
        if (t.playing && t.round.remove(id)) s.acc.quits++;
        if (tellLeaver) s.send(new Msg(-1).b(3));
        if (t.count() == 0) { reset(t); return; }
        toAll(t, header(12, t).i(id), null);
        if (t.owner == id) {
            for (int i = 0; i < t.seats.length; i++) if (t.seats[i] != null) { t.owner = t.seats[i].acc.id; t.ready[i] = true; break; }
            toAll(t, header(13, t).i(t.owner), null);
        }
    }

    private void tableRequest(Session s, int type, DataInputStream in) throws IOException {
        byte room = in.readByte(), index = in.readByte();
        Table t = s.table;
        if (t == null || t.room + 1 != room || t.index + 1 != index) return;
        int id = s.acc.id;
        boolean owner = id == t.owner;
        switch (type) {
            case 12: leave(s, true); return;
            case 14: {
                int bet = in.readInt();
                if (!owner || t.playing || bet < 0) return;
                t.bet = bet;
                for (int i = 0; i < t.seats.length; i++) t.ready[i] = t.seats[i] != null && t.seats[i].acc.id == t.owner;
                toAll(t, header(14, t).i(bet), null);
                return;
            }
            case 15: {
                boolean ready = in.readByte() != 0 || owner;
                t.ready[t.seatOf(id)] = ready;
                toAll(t, header(15, t).i(id).z(ready), null);
                return;
            }
            case 16: toAll(t, header(16, t).i(id).u(in.readUTF()), s); return;
            case 18: startRound(s, t); return;
            case 24: {
                String pw = in.readUTF();
                if (owner) t.password = pw;
                return;
            }
            case 26: {
                int n = in.readByte();
                if (owner && t.game == 3 && n >= 2 && n <= 4) t.maxPlayers = n;
                return;
            }
            case 27: {
                Session kicked = null;
                int target = in.readInt();
                for (Session p : t.seats) if (p != null && p.acc.id == target) kicked = p;
                if (!owner || t.playing || kicked == null || kicked == s) return;
                kicked.send(text(-9, "Bạn đã bị mời ra khỏi bàn."));
                leave(kicked, true);
                return;
            }
            default: return;
        }
    }

    private void startRound(Session s, Table t) {
        if (s.acc.id != t.owner || t.playing) return;
        boolean allReady = true;
        for (int i = 0; i < t.seats.length; i++)
            if (t.seats[i] != null && t.seats[i].acc.id != t.owner && !t.ready[i]) allReady = false;
        if (!allReady || t.count() < 2) { s.send(text(-9, "Đối thủ chưa sẵn sàng")); return; }
        t.playing = true;
        t.roundNo++;
        final int seq = ++t.roundSeq;
        t.round.clear();
        for (Session p : t.seats) if (p != null) t.round.add(p.acc.id);
        toAll(t, header(18, t).z(false), null);
        Thread timer = new Thread(() -> {
            try { Thread.sleep(roundMs); } catch (InterruptedException e) { return; }
            synchronized (GameServer.this) { if (t.roundSeq == seq && t.playing) endRound(t); }
        }, "gameserver-round");
        timer.setDaemon(true);
        timer.start();
    }

    private void endRound(Table t) {
        t.playing = false;
        int kind = (t.roundNo - 1) % 3; // 0 owner wins, 1 draw, 2 first non-owner wins (text)
        List<Account> players = new ArrayList<>();
        for (Session p : t.seats) if (p != null && t.round.contains(p.acc.id)) players.add(p.acc);
        t.round.clear();
        int winner = -1;
        if (kind != 1) {
            for (Account a : players) if ((kind == 0) == (a.id == t.owner)) { winner = a.id; break; }
            if (winner == -1 && !players.isEmpty()) winner = players.get(0).id;
            if (winner == -1) kind = 1; // nobody of the round is left: told as a draw
        }
        Map<Integer, Integer> change = new HashMap<>();
        Msg results = new Msg(37);
        int pot = 0;
        for (Account a : players) {
            if (winner == -1 || a.id == winner) continue;
            int paid = Math.max(0, Math.min(t.bet, a.money));
            pot += paid;
            change.put(a.id, -paid);
        }
        for (Account a : players) {
            int result = winner == -1 ? 0 : a.id == winner ? 1 : -1;
            int money = a.id == winner ? pot : change.getOrDefault(a.id, 0);
            int exp = result == 1 ? 30 : result == 0 ? 10 : 5;
            change.put(a.id, money);
            a.money += money;
            a.exp += exp;
            if (result == 1) a.wins++; else if (result == 0) a.draws++; else a.losses++;
            results.b(result).i(a.id).i(exp).i(money);
        }
        toAll(t, header(18, t).z(false), null);
        toAll(t, results, null);
        for (Session p : t.seats)
            if (p != null && change.getOrDefault(p.acc.id, 0) != 0) p.send(new Msg(-33).i(change.get(p.acc.id)).b(1));
        if (kind == 0) toAll(t, header(22, t).i(winner).b(0).b(0), null);
        else if (kind == 1) toAll(t, header(25, t), null);
        else toAll(t, header(23, t).i(winner).u(byId.get(winner).name + " thắng ván này."), null);
        for (int i = 0; i < t.seats.length; i++) t.ready[i] = t.seats[i] != null && t.seats[i].acc.id == t.owner;
    }

    // ---- a blank PNG for every image request ----

    static byte[] blankPng(int w, int h) {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(png);
            d.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[] {8, 6, 0, 0, 0}); // 8 bits, RGBA, fully transparent pixels
            chunk(d, "IHDR", ihdr.toByteArray());
            Deflater z = new Deflater();
            z.setInput(new byte[h * (1 + 4 * w)]);
            z.finish();
            byte[] buf = new byte[4096];
            int n = z.deflate(buf);
            z.end();
            byte[] idat = new byte[n];
            System.arraycopy(buf, 0, idat, 0, n);
            chunk(d, "IDAT", idat);
            chunk(d, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}

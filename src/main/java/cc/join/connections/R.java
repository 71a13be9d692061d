package cc.join.connections;

public final class R {
    private R() {}
}

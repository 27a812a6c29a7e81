package unnamed;

public interface StatusListener {
    void onStatus(String status);
}

package unnamed;

// PLACEHOLDER (issue 4)
public final class ZeroTime {
}

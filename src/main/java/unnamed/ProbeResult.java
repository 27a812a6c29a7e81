/*
 * Plain holder for the base name and encoding that TextFiles.probeTextFile returns.
 */
package unnamed;

public final class ProbeResult {
  public String baseName;
  public String encoding;
}

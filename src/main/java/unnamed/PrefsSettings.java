/*
 * Holds application preferences as string properties through PrefsBase, plus a separate
 * ConfigStore for the control setting. getInstance creates the single shared instance, loads it
 * from its own name and copies SkipCodeTuning into RuntimeFlags. Each getter reads a property with
 * a fixed default, and each setter writes its value as a string. load and save handle the control
 * store alongside the base properties.
 */
package unnamed;

public final class PrefsSettings extends PrefsBase {
  public static   PrefsSettings  instance = null;

  private    boolean      showDictListDefault = true,
                          customControlDefault = true;

  private    ConfigStore  controlSetting = null;

  /**
   * Returns the cached store once one exists, so later calls ignore str; otherwise it looks one
   * up, creates an empty one if none is found, and makes sure it holds at least one
   * control-setting entry.
   */
  private    ConfigStore          loadControlSetting(String str) {
    if (controlSetting != null) return controlSetting;
    // no store yet, look it up
    controlSetting = DictFactory.lookup(str, "control-setting");

    if (controlSetting == null) { // none found, create an empty one
      controlSetting = new ConfigStore(str, "control-setting", null);
    }
    if (controlSetting.size() == 0) {
      controlSetting.add(new ConfigEntry("control-setting", null));
    }

    return controlSetting;
  }

  public   ConfigStore          getControlSetting() {
    return loadControlSetting(super.name);
  }

  public   void                 load(String filename) {
    super.load(filename);
    loadControlSetting(filename);
  }

  public   void                 save(String filename) {
    super.save(filename);
    // Writes whatever store loadControlSetting cached, under the given filename.
    DictFactory.save(filename, controlSetting);
  }

  public   static PrefsSettings getInstance() {
    if (instance == null) {
      instance = new PrefsSettings();
      // Loads from the instance's own name, the same name getControlSetting passes.
      instance.load(instance.name);
      RuntimeFlags.skipCodeTuning = instance.isSkipCodeTuning();
    }
    return instance;
  }

  public   int      getMaxExplainScreen() {
    return getInt("MaxExplainScreen", 10);
  }

  public   void     setMaxExplainScreen(int n) {
    setProperty("MaxExplainScreen", String.valueOf(n));
  }

  public   boolean  isShowDictList() {
    return getBoolean("showDictList", showDictListDefault);
  }

  public   void     setShowDictList(boolean flag) {
    setProperty("showDictList", String.valueOf(flag));
  }

  public   boolean  isCustomControl() {
    return getBoolean("customControl", customControlDefault);
  }

  public   void     setCustomControl(boolean flag) {
    setProperty("customControl", String.valueOf(flag));
  }

  public   boolean  isExplainShowInSearchForm() {
    return getBoolean("ExplainShowInSearchForm", true);
  }

  public   void     setExplainShowInSearchForm(boolean flag) {
    setProperty("ExplainShowInSearchForm", String.valueOf(flag));
  }

  public   boolean  isExplainShowInDetailForm() {
    return getBoolean("ExplainShowInDetailForm", true);
  }

  public   void     setExplainShowInDetailForm(boolean flag) {
    setProperty("ExplainShowInDetailForm", String.valueOf(flag));
  }

  public   boolean  isExplainShowDetailWithDictList() {
    return getBoolean("ExplainShowDetailWithDictList", false);
  }

  public   void     setExplainShowDetailWithDictList(boolean flag) {
    setProperty("ExplainShowDetailWithDictList", String.valueOf(flag));
  }

  public   boolean  isWordListShowAsPopup() {
    return getBoolean("WordListShowAsPopup", false);
  }

  public   void     setWordListShowAsPopup(boolean flag) {
    setProperty("WordListShowAsPopup", String.valueOf(flag));
  }

  public   static boolean        isDebugMode() {
    return false;
  }

  /**
   * Updates RuntimeFlags at once, so the flag takes effect without a reload.
   */
  public   void     setSkipCodeTuning(boolean flag) {
    setProperty("SkipCodeTuning", String.valueOf(flag));
    RuntimeFlags.skipCodeTuning = flag;
  }

  public   boolean  isSkipCodeTuning()  {
    // Defaults to true when the total heap is under 1 MB: 900 KB gives 900 < 1024, so true, while
    // 2048 KB gives false.
    return getBoolean("SkipCodeTuning", Runtime.getRuntime().totalMemory()/1024 < 1024);
  }
}

package wa.android.common.activity;

/**
 * A settings row drawn as an icon and its text.
 */
public class SettingOptionNormal extends SettingOption {
}

/*
 * Checks under Robolectric that the linked resources match the manifest and R: the app's label,
 * icon and theme; each R field resolving back to its own name; fixed strings, integers and
 * colours; the splash theme's references; and that every drawable, mipmap and raw resource loads.
 * All tests read the one application Context and its Resources, share no other state and need no
 * order.
 */
package ng.zuno.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as Robolectric creates it from the manifest and the package that aapt linked. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void startsWithItsLabelIconAndTheme() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("Zuno", info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void everyFieldOfRIsPinnedToItsOwnResource() throws Exception {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      String kind = type.getSimpleName();
      for (Field field : type.getFields()) {
        // Style fields use underscores where resource names use dots, so
        // R.style.Theme_App_SplashScreen must resolve to ng.zuno.app:style/Theme.App.SplashScreen;
        // other kinds keep the field name.
        String name = kind.equals("style") ? field.getName().replace('_', '.') : field.getName();
        assertEquals("ng.zuno.app:" + kind + "/" + name, res.getResourceName(field.getInt(null)));
      }
    }
  }

  @Test
  public void settingsHoldTheirValues() {
    assertEquals("1.0.0", res.getString(R.string.expo_runtime_version));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("light", res.getString(R.string.expo_system_ui_user_interface_style));
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
    // Colours come back as ARGB ints, so 0xFF in the top byte means fully opaque.
    assertEquals(0xFF023C69, res.getColor(R.color.colorPrimary, null));
    assertEquals(0xFFFFFFFF, res.getColor(R.color.iconBackground, null));
    assertEquals(0xFFFFFFFF, res.getColor(R.color.notification_icon_color, null));
    assertEquals(0xFFFFFFFF, res.getColor(R.color.splashscreen_background, null));
  }

  @Test
  public void splashThemeKeepsTheAppColourOnTheSplashBackground() {
    Resources.Theme splash = res.newTheme();
    splash.applyStyle(R.style.Theme_App_SplashScreen, true);
    TypedValue value = new TypedValue();
    // With resolveRefs false the attribute keeps its reference, so value.data holds the colour's
    // resource id, which is why it is compared with R.color ids rather than colour values.
    splash.resolveAttribute(android.R.attr.windowBackground, value, false);
    assertEquals(R.color.splashscreen_background, value.data);
    splash.resolveAttribute(android.R.attr.colorPrimary, value, false);
    assertEquals(R.color.colorPrimary, value.data);
  }

  @Test
  public void everyDrawableAndMipmapGivesADrawable() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field field : type.getFields()) {
        assertNotNull(field.getName(), app.getDrawable(field.getInt(null)));
      }
    }
  }

  @Test
  public void everyRawOpensAndItsFontsAndSoundsHaveTheirHeaders() throws Exception {
    for (Field field : R.raw.class.getFields()) {
      String name = field.getName();
      // Twelve bytes cover a RIFF/WAVE header: RIFF at bytes 0 to 3, a four-byte size, then WAVE
      // at bytes 8 to 11.
      byte[] head = new byte[12];
      try (InputStream in = res.openRawResource(field.getInt(null))) {
        // readNBytes returns fewer than 12 only at end of stream, so every raw file, keep
        // included, must hold at least 12 bytes.
        assertEquals(name, head.length, in.readNBytes(head, 0, head.length));
      }
      // Entries prefixed node_modules_ are taken as fonts and must start with the TrueType version
      // 0x00010000; keep is only opened, and all others must be WAVE files.
      if (name.startsWith("node_modules_")) {
        assertArrayEquals(name, new byte[] {0, 1, 0, 0}, Arrays.copyOf(head, 4));
      } else if (!name.equals("keep")) {
        assertEquals(name, "RIFF", new String(head, 0, 4));
        assertEquals(name, "WAVE", new String(head, 8, 4));
      }
    }
  }
}

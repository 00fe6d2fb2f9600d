// The start command's host (not a test; surefire runs it only when asked with -Dtest=AppStart):
// Robolectric creates MyApplication and the launcher MainActivity as a device would, with the
// server stand-in on a loopback port, lets the start-up jobs finish, prints the texts the screen
// shows and writes a screenshot to target/app-start.png.
package videoserver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        VideoServer.start();
        MainActivity activity = JobTestSupport.startApp();

        View root = activity.getWindow().getDecorView();
        System.out.println("Texts on the screen:\n" + JobTestSupport.screenTexts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/app-start.png");
        VideoServer.stop();
    }
}

/*
 * Launches the app on a 360x640dp fake device with three sample videos in two folders under a
 * temporary directory and storage permissions granted. Once the album list shows two rows, it
 * prints the folder total and each row's title and counter. It then renders the whole window to
 * target/start.png.
 */
package com.bralazo.hdvideoplayer;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.bralazo.hdvideoplayer.NewAct.VideoAlbumListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The start: the host's part (media store, sample videos, permissions), then the launcher screen, printed and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    /**
     * Holds the sample folders; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        // Called before any video is added or the activity is built.
        Host.mediaStore();
        File movies = new File(tmp.getRoot(), "Movies");
        Host.video(movies, "holiday.mp4", 3000000, 95000);
        Host.video(movies, "birthday.mp4", 1500000, 42000);
        Host.video(new File(tmp.getRoot(), "Camera"), "clip.mp4", 800000, 12000);
        // Granted before launch, so the screen starts with both permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        VideoAlbumListActivity activity = Robolectric.buildActivity(VideoAlbumListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.gcGridViewServices);
        // Two rows are expected because videos are grouped by parent folder: holiday.mp4 and
        // birthday.mp4 share Movies, while clip.mp4 is alone in Camera.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        View screen = activity.getWindow().getDecorView();
        System.out.println("Folders: " + Host.text(screen, R.id.total_folder));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh from the adapter rather than read from the ListView's
            // children, so it prints whether or not it was laid out.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(Host.text(row, R.id.gcTextViewServiceTitle) + ": " + Host.text(row, R.id.gcTextCounter));
        }

        // The bitmap matches the decor view, sized by the w360dp-h640dp qualifier; real drawing
        // relies on the NATIVE graphics mode. The target folder must exist under the working
        // directory, or FileOutputStream throws FileNotFoundException.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

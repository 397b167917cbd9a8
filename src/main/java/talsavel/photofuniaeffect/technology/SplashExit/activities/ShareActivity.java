/*
 * Decodes and shows one saved JPEG and, on the share button, offers it to other apps through a
 * chooser as a FileProvider content URI.
 */
package talsavel.photofuniaeffect.technology.SplashExit.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import talsavel.photofuniaeffect.technology.AppContent.Activities.ImageEditingActivity;
import talsavel.photofuniaeffect.technology.R;

// Shows a saved picture (the editor's last one or the "path" extra) and shares it.
public class ShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        String path = getIntent().getStringExtra("path");
        if (path == null)
            path = ImageEditingActivity.savedImagePath;
        // The file is fixed here, so the button shares the picture that was shown.
        final File file = new File(path);
        ((ImageView) findViewById(R.id.iv_share)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The authority must equal the one the FileProvider is declared under, or
                // getUriForFile throws.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", file));
                // Grants the receiving app read access to the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Image using"));
            }
        });
    }
}

/*
 * Lists the JPEG files in the app-named folder of external storage, newest first, as decoded
 * thumbnails in a grid. The list is rebuilt in onResume, so pictures saved while the screen was
 * away show on return. Tapping a cell passes that file's path to ShareActivity as the "path"
 * extra.
 */
package talsavel.photofuniaeffect.technology.SplashExit.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import talsavel.photofuniaeffect.technology.R;

// Grid of the pictures saved by the editor, newest first; a tap opens ShareActivity.
public class MyCreationActivity extends AppCompatActivity {
    private final List<File> files = new ArrayList<>();
    private ArrayAdapter<File> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        GridView grid = (GridView) findViewById(R.id.gv_creation);
        // Cells are square, and the same size drives the thumbnail sampling below.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                ImageView image = (ImageView) view;
                if (image == null) {
                    image = new ImageView(MyCreationActivity.this);
                    image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = files.get(position).getAbsolutePath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode reads the image size without loading pixels, so the second
                // decode can shrink it.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inJustDecodeBounds = false;
                // Samples by the shorter side over the cell size: a 3000 by 2000 picture in
                // 360-pixel cells gives 2000 / 360 = 5. Math.max keeps the value at 1 for pictures
                // smaller than a cell, or when the size could not be read.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
                image.setImageBitmap(BitmapFactory.decodeFile(path, options));
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCreationActivity.this, ShareActivity.class);
                intent.putExtra("path", files.get(position).getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        files.clear();
        File[] found = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // matches needs the whole lower-cased name to end in .jpg or .jpeg, so other files
                // are skipped.
                return name.toLowerCase().matches(".*\\.jpe?g");
            }
        });
        // listFiles returns null when the folder is missing or can't be read; the grid then stays
        // empty and the empty text shows.
        if (found != null)
            Collections.addAll(files, found);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(b.lastModified(), a.lastModified());
                // Files with the same modification time fall back to reversed name order, so the
                // order is fixed.
                return c != 0 ? c : b.getName().compareTo(a.getName());
            }
        });
        findViewById(R.id.tv_empty).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}

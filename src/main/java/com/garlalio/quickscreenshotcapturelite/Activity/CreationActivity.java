/*
 * Reads the plain files directly inside MainActivity.spth once, in onCreate, turns each into a
 * SavedPhotoModel with its name and absolute path, and sorts them before the grid sees them. The
 * adapter and the click listener both index the one photos list by grid position, so a position
 * and a list index always agree. The list is not refreshed while the screen stays open.
 */
package com.garlalio.quickscreenshotcapturelite.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garlalio.quickscreenshotcapturelite.Model.SavedPhotoModel;
import com.garlalio.quickscreenshotcapturelite.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the screenshots saved in MainActivity.spth, newest first; a tap opens one in the image viewer.
 */
public class CreationActivity extends AppCompatActivity {

    ArrayList<SavedPhotoModel> photos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        // The filter keeps files and drops subfolders; listFiles returns null when the folder is
        // missing or cannot be read, which leaves the list and the grid empty.
        File[] files = new File(MainActivity.spth).listFiles(File::isFile);
        if (files != null) {
            // Comparing b to a sorts by lastModified in descending order: stamps 300, 100 and 200
            // come out as 300, 200, 100.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                SavedPhotoModel photo = new SavedPhotoModel();
                photo.setFile_name(file.getName());
                photo.setFile_path(file.getAbsolutePath());
                photos.add(photo);
            }
        }

        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new ArrayAdapter<SavedPhotoModel>(this, R.layout.item_photo, photos) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_photo, parent, false);
                }
                SavedPhotoModel photo = getItem(position);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes every fourth pixel in each direction, so a 1080×1920 screenshot becomes
                // a 270×480 thumbnail using a sixteenth of the memory; a file that cannot be
                // decoded gives null, and the cell shows no image.
                options.inSampleSize = 4;
                ((ImageView) view.findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeFile(photo.getFile_path(), options));
                ((TextView) view.findViewById(R.id.name)).setText(photo.getFile_name());
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(photos.get(position).getFile_path())), "image/*");
            startActivity(intent);
        });
    }
}

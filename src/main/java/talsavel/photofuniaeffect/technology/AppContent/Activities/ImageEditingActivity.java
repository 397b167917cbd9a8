/*
 * Lets the user place the photo in AppData.sourceBitmap inside a chosen frame, then adjust it,
 * filter it and add image or text stickers before saving it as a JPEG. onCreate calls initViews,
 * which builds the photo view and four bottom panels: frames, adjust sliders, effects and
 * stickers. onClick switches between those panels so that at most one is open after each tap.
 * Brightness, contrast and saturation exist only as a color filter on photoView, while an effect
 * replaces photoView's bitmap with a filtered copy of the source. Saving draws mainLayout into a
 * bitmap, writes it to external storage and opens ShareActivity.
 */
package talsavel.photofuniaeffect.technology.AppContent.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import talsavel.photofuniaeffect.technology.R;
import talsavel.photofuniaeffect.technology.AppContent.Utilities.AppData;
import talsavel.photofuniaeffect.technology.AppContent.Utilities.HorizontalListView;
import talsavel.photofuniaeffect.technology.AppContent.adapters.EffectAdapter;
import talsavel.photofuniaeffect.technology.AppContent.adapters.ImageAdapter;
import talsavel.photofuniaeffect.technology.AppContent.adapters.StickerAdapter;
import talsavel.photofuniaeffect.technology.AppContent.listeners.ImageTouchListener;
import talsavel.photofuniaeffect.technology.AppContent.models.FrameItem;
import talsavel.photofuniaeffect.technology.AppContent.sticker.EditCallback;
import talsavel.photofuniaeffect.technology.AppContent.sticker.StickerView;
import talsavel.photofuniaeffect.technology.SplashExit.activities.ShareActivity;

import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Public static. saveAndShare sets it to the last captured image.
     */
    public static Bitmap savedBitmap;
    /**
     * Public static path of the last JPEG. saveBitmap assigns it from the same folder and file
     * name it writes to.
     */
    public static String savedImagePath;
    /**
     * Shared callback whose clearEdit switches edit mode off on currentSticker. It runs at the
     * start of every toolbar case in onClick and on every touch of mainLayout.
     */
    public static EditCallback editCallback;
    /**
     * The single sticker in edit mode. It starts null, which clearEdit and setCurrentEdit both
     * check for, and setCurrentEdit assigns it whenever a sticker is added.
     */
    public static StickerView currentSticker;
    private FrameLayout listPanel, galleryLayout, mainLayout, stickerLayout;
    private ImageView frameButton, adjustButton, effectButton, stickerButton, textButton, resetButton, saveButton;
    private HorizontalListView frameList, effectList, stickerList;
    private SeekBar brightnessSeekBar, saturationSeekBar, contrastSeekBar;
    private ArrayList<FrameItem> frameItems;
    private ImageAdapter frameAdapter;
    private EffectAdapter effectAdapter;
    private CardView progressCard;
    /**
     * Set by effect slot 0 and read and cleared by the delayed runnable in initEffects.
     */
    private boolean showOriginal = false;
    /**
     * Mutable copy of the source that the most recent filter was run on.
     */
    private Bitmap filteredBitmap;
    private ImageView photoView, frameImage;
    private LinearLayout adjustLayout;
    /**
     * Stickers in add order, except that onTop moves a sticker to the end. Only this list is
     * reordered; the children of stickerLayout keep their order.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private ArrayList<Integer> stickerIds;
    /**
     * Frame chosen before this screen opened. Reset returns to this frame, not to one picked from
     * the frame list.
     */
    private int frameResId;
    /**
     * Index of the last tapped effect. It is used only in the log message.
     */
    private int selectedEffect;
    private StickerAdapter stickerAdapter;

    static {
        // Loaded in the static initializer, so the native code that FilterPack filters depend on
        // is in place before any filter is processed.
        System.loadLibrary("NativeImageProcessor");

        editCallback = new EditCallback() {
            @Override
            public void clearEdit() {
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
            }
        };
    }

    /**
     * One entry per effect slot. Position i is the index that the switch in initEffects maps to a
     * filter.
     */
    ArrayList<FrameItem> effectItems;

    /**
     * Last filter chosen. It survives between taps, so an index the switch does not know reuses
     * it.
     */
    Filter filter;

    /**
     * Draws the layout and all its children into a new ARGB_8888 bitmap of the layout's current
     * size. The layout must already be measured, because Bitmap.createBitmap rejects a zero width
     * or height.
     */
    private Bitmap captureLayout(FrameLayout targetLayout) {

        final Bitmap output = Bitmap.createBitmap(targetLayout.getWidth(), targetLayout.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);


        targetLayout.draw(canvas);

        return output;
    }

    private boolean saveBitmap(Bitmap bitmap) {
        // Images go into a folder named after the app at the external storage root. The mkdirs
        // result is ignored, because it returns false when the folder already exists.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name));

        directory.mkdirs();

        // Names only have one-second resolution. Two saves in the same second get the same name,
        // and FileOutputStream then replaces the earlier file.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";

        File file = new File(directory, fileName);
        file.renameTo(file);


        savedImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + fileName;


        try {

            OutputStream stream = new FileOutputStream(file);
            // Writes JPEG at quality 100. compress returns false when encoding fails, and that
            // result is checked only after the stream is flushed and closed.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            stream.flush();

            stream.close();

            if (!written) throw new IOException("JPEG not written: " + file);
            // Asks the media scanner to index the new file so it appears in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        }

    }

    /**
     * Tints all seven toolbar icons white and then the given one with selecter_color, so exactly
     * one icon looks selected. It also sets the slide-up animation on listPanel.
     */
    private void highlightButton(ImageView b) {
        frameButton.setColorFilter(getResources().getColor(R.color.white));
        adjustButton.setColorFilter(getResources().getColor(R.color.white));
        effectButton.setColorFilter(getResources().getColor(R.color.white));
        stickerButton.setColorFilter(getResources().getColor(R.color.white));
        textButton.setColorFilter(getResources().getColor(R.color.white));
        resetButton.setColorFilter(getResources().getColor(R.color.white));
        saveButton.setColorFilter(getResources().getColor(R.color.white));
        b.setColorFilter(getResources().getColor(R.color.selecter_color));
        listPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up_slide));
    }

    /**
     * The argument must be non-null. The previous sticker leaves edit mode before the new one
     * enters it, which keeps a single sticker in edit mode.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        currentSticker.setInEdit(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        // Read from AppData before any view is built, so the frame overlay and reset both use the
        // frame chosen on the earlier screen.
        frameResId = AppData.selectedFrameId;
        frameButton = (ImageView) findViewById(R.id.frame);
        frameButton.setOnClickListener(this);
        adjustButton = (ImageView) findViewById(R.id.adjust);
        adjustButton.setOnClickListener(this);
        effectButton = (ImageView) findViewById(R.id.effect);
        effectButton.setOnClickListener(this);
        stickerButton = (ImageView) findViewById(R.id.sticker);
        stickerButton.setOnClickListener(this);
        textButton = (ImageView) findViewById(R.id.text);
        textButton.setOnClickListener(this);
        resetButton = (ImageView) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        galleryLayout = (FrameLayout) findViewById(R.id.fl_gallery_img);
        // photoView is created in code rather than taken from the layout, so confirmReset can swap
        // in a fresh view. Each view gets its own ImageTouchListener.
        photoView = new ImageView(this);
        photoView.setImageBitmap(AppData.sourceBitmap);
        photoView.setOnTouchListener(new ImageTouchListener());
        galleryLayout.addView(photoView);
        frameImage = (ImageView) findViewById(R.id.frame_img);
        frameImage.setImageResource(frameResId);
        mainLayout = (FrameLayout) findViewById(R.id.fl_main);
        // Any touch inside mainLayout ends sticker editing. Returning false leaves the touch
        // unconsumed, so the view's normal handling of the event still runs.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                editCallback.clearEdit();
                return false;
            }
        });
        stickerLayout = (FrameLayout) findViewById(R.id.fl_sticker);
        listPanel = (FrameLayout) findViewById(R.id.fl_list_panel);
        // The panels are set up first. highlightButton comes last because it tints all seven
        // buttons and animates listPanel, so all of them must already be looked up.
        initFrames();
        initAdjust();
        initEffects();
        initStickers();
        highlightButton(frameButton);
    }

    /**
     * Sets up 20 frames, each a full overlay plus a thumbnail. The list opens visible, with
     * AppData.selectedFrameIndex marked, so that index must fall in 0 to 19.
     */
    private void initFrames() {
        frameList = (HorizontalListView) findViewById(R.id.hlv_frame);
        frameItems = new ArrayList<>();
        frameItems.add(new FrameItem(R.drawable.frame_1, R.drawable.thumb_1));
        frameItems.add(new FrameItem(R.drawable.frame_2, R.drawable.thumb_2));
        frameItems.add(new FrameItem(R.drawable.frame_3, R.drawable.thumb_3));
        frameItems.add(new FrameItem(R.drawable.frame_4, R.drawable.thumb_4));
        frameItems.add(new FrameItem(R.drawable.frame_5, R.drawable.thumb_5));
        frameItems.add(new FrameItem(R.drawable.frame_6, R.drawable.thumb_6));
        frameItems.add(new FrameItem(R.drawable.frame_7, R.drawable.thumb_7));
        frameItems.add(new FrameItem(R.drawable.frame_8, R.drawable.thumb_8));
        frameItems.add(new FrameItem(R.drawable.frame_9, R.drawable.thumb_9));
        frameItems.add(new FrameItem(R.drawable.frame_10, R.drawable.thumb_10));
        frameItems.add(new FrameItem(R.drawable.frame_11, R.drawable.thumb_11));
        frameItems.add(new FrameItem(R.drawable.frame_12, R.drawable.thumb_12));
        frameItems.add(new FrameItem(R.drawable.frame_13, R.drawable.thumb_13));
        frameItems.add(new FrameItem(R.drawable.frame_14, R.drawable.thumb_14));
        frameItems.add(new FrameItem(R.drawable.frame_15, R.drawable.thumb_15));
        frameItems.add(new FrameItem(R.drawable.frame_16, R.drawable.thumb_16));
        frameItems.add(new FrameItem(R.drawable.frame_17, R.drawable.thumb_17));
        frameItems.add(new FrameItem(R.drawable.frame_18, R.drawable.thumb_18));
        frameItems.add(new FrameItem(R.drawable.frame_19, R.drawable.thumb_19));
        frameItems.add(new FrameItem(R.drawable.frame_20, R.drawable.thumb_20));

        frameAdapter = new ImageAdapter(this, frameItems);
        frameList.setAdapter(frameAdapter);
        frameAdapter.setSelectedPosition(AppData.selectedFrameIndex);
        frameAdapter.notifyDataSetChanged();
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the tapped thumbnail and swaps the overlay image. frameResId is left
                // unchanged.
                frameAdapter.setSelectedPosition(i);
                frameAdapter.notifyDataSetChanged();
                frameImage.setImageResource(frameItems.get(i).getFrameId());
            }
        });
        frameList.setVisibility(View.VISIBLE);
    }

    private void initAdjust() {
        adjustLayout = (LinearLayout) findViewById(R.id.ll_adjust);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seek_brightness);
        // Brightness progress minus 100 is an offset added to each color channel, with 100 meaning
        // no change. Example: progress 150 gives +50, so a red value of 100 becomes 150 at
        // contrast 1.0.
        brightnessSeekBar.setProgress(100);
        brightnessSeekBar.setMax(200);
        // Each of the three listeners reads the other two bars, so one filter always reflects all
        // three settings and replaces the previous one on photoView. The listeners are attached
        // after setProgress, so setup applies no filter.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                photoView.setColorFilter(createAdjustFilter(contrastSeekBar.getProgress() / 100.0f, i - 100, saturationSeekBar.getProgress() / 256.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        contrastSeekBar = (SeekBar) findViewById(R.id.seek_contrast);
        // Contrast progress divided by 100 gives a channel scale of 0 to 1.5. Example: 75 gives
        // 0.75, so a channel of 200 becomes 150 before the brightness offset is added.
        contrastSeekBar.setProgress(75);
        contrastSeekBar.setMax(150);
        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                photoView.setColorFilter(createAdjustFilter(i / 100.0f, brightnessSeekBar.getProgress() - 100, saturationSeekBar.getProgress() / 256.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        saturationSeekBar = (SeekBar) findViewById(R.id.seek_saturation);
        // Saturation progress divided by 256 gives 0 to 2. Example: 256 gives 1.0 and keeps colors
        // unchanged, 0 gives gray, and 512 doubles the saturation.
        saturationSeekBar.setProgress(256);
        saturationSeekBar.setMax(512);
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                photoView.setColorFilter(createAdjustFilter(contrastSeekBar.getProgress() / 100.0f, brightnessSeekBar.getProgress() - 100, i / 256.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Sets up 17 effect slots that share one thumbnail. A tap picks a filter, shows the progress
     * card, and two seconds later puts either the source or a filtered copy of it into photoView.
     */
    private void initEffects() {
        effectList = (HorizontalListView) findViewById(R.id.hlv_effect);

        effectItems = new ArrayList<>();
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));
        effectItems.add(new FrameItem(R.mipmap.theme_thumb));

        effectAdapter = new EffectAdapter(this, effectItems);

        progressCard = (CardView) findViewById(R.id.llProgress);

        effectList.setAdapter(effectAdapter);
        effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The progress card stays visible until the delayed runnable hides it.
                progressCard.setVisibility(View.VISIBLE);
                effectAdapter.setSelectedPosition(i);
                effectAdapter.notifyDataSetChanged();
                selectedEffect = i;

                // only known effects are logged
                boolean knownEffect = true;
                // Slot 0 shows the original, slots 1 to 15 map to FilterPack.b through
                // FilterPack.p, and slot 16 maps to FilterPack.a.
                switch (i) {
                    case 0:
                        showOriginal = true;
                        break;
                    case 1:
                        filter = FilterPack.b(getApplicationContext());
                        break;
                    case 2:
                        filter = FilterPack.c(getApplicationContext());
                        break;
                    case 3:
                        filter = FilterPack.d(getApplicationContext());
                        break;
                    case 4:
                        filter = FilterPack.e(getApplicationContext());
                        break;
                    case 5:
                        filter = FilterPack.f(getApplicationContext());
                        break;
                    case 6:
                        filter = FilterPack.g(getApplicationContext());
                        break;
                    case 7:
                        filter = FilterPack.h(getApplicationContext());
                        break;
                    case 8:
                        filter = FilterPack.i(getApplicationContext());
                        break;
                    case 9:
                        filter = FilterPack.j(getApplicationContext());
                        break;
                    case 10:
                        filter = FilterPack.k(getApplicationContext());
                        break;
                    case 11:
                        filter = FilterPack.l(getApplicationContext());
                        break;
                    case 12:
                        filter = FilterPack.m(getApplicationContext());
                        break;
                    case 13:
                        filter = FilterPack.n(getApplicationContext());
                        break;
                    case 14:
                        filter = FilterPack.o(getApplicationContext());
                        break;
                    case 15:
                        filter = FilterPack.p(getApplicationContext());
                        break;
                    case 16:
                        filter = FilterPack.a(getApplicationContext());
                        break;
                    default:
                        knownEffect = false;
                        break;
                }
                if (knownEffect) {
                    Log.i("", "onItemClick: " + selectedEffect);
                }

                // The Handler is created on the UI thread, so filtering also runs there after two
                // seconds. The runnable reads filter when it runs, not when it is posted. Example:
                // tapping slot 2 and then slot 5 within two seconds makes both runnables apply
                // slot 5's filter.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showOriginal) {
                            photoView.setImageBitmap(AppData.sourceBitmap);
                            showOriginal = false;
                        } else {
                            // Each effect starts from a new mutable copy of the source, so effects
                            // never stack. The adjust color filter stays on the view, because only
                            // its bitmap changes.
                            filteredBitmap = AppData.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            photoView.setImageBitmap(filter.processFilter(filteredBitmap));
                        }
                        progressCard.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Sets up 30 sticker images. Each tap adds a new StickerView, so the same sticker can be added
     * many times.
     */
    private void initStickers() {
        stickerList = (HorizontalListView) findViewById(R.id.hlv_sticker);
        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.sticker_1);
        stickerIds.add(R.drawable.sticker_2);
        stickerIds.add(R.drawable.sticker_3);
        stickerIds.add(R.drawable.sticker_4);
        stickerIds.add(R.drawable.sticker_5);
        stickerIds.add(R.drawable.sticker_6);
        stickerIds.add(R.drawable.sticker_7);
        stickerIds.add(R.drawable.sticker_8);
        stickerIds.add(R.drawable.sticker_9);
        stickerIds.add(R.drawable.sticker_10);
        stickerIds.add(R.drawable.sticker_11);
        stickerIds.add(R.drawable.sticker_12);
        stickerIds.add(R.drawable.sticker_13);
        stickerIds.add(R.drawable.sticker_14);
        stickerIds.add(R.drawable.sticker_15);
        stickerIds.add(R.drawable.sticker_16);
        stickerIds.add(R.drawable.sticker_17);
        stickerIds.add(R.drawable.sticker_18);
        stickerIds.add(R.drawable.sticker_19);
        stickerIds.add(R.drawable.sticker_20);
        stickerIds.add(R.drawable.sticker_21);
        stickerIds.add(R.drawable.sticker_22);
        stickerIds.add(R.drawable.sticker_23);
        stickerIds.add(R.drawable.sticker_24);
        stickerIds.add(R.drawable.sticker_25);
        stickerIds.add(R.drawable.sticker_26);
        stickerIds.add(R.drawable.sticker_27);
        stickerIds.add(R.drawable.sticker_28);
        stickerIds.add(R.drawable.sticker_29);
        stickerIds.add(R.drawable.sticker_30);
        stickerAdapter = new StickerAdapter(this, stickerIds);

        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final StickerView sticker = new StickerView(ImageEditingActivity.this);
                sticker.setBitmap(BitmapFactory.decodeResource(getResources(), stickerIds.get(i)));
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                        // Removing the sticker from both the list and the layout keeps them in
                        // step.
                        stickerViews.remove(sticker);
                        stickerLayout.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView stickerView) {
                        // Relies on currentSticker being non-null. That holds once a sticker has
                        // been added, because setCurrentEdit assigns it.
                        currentSticker.setInEdit(false);
                        currentSticker = stickerView;
                        currentSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView stickerView) {
                        // Example: with [A, B, C], onTop(A) finds index 0, which is not the last
                        // index, so A is removed and appended, giving [B, C, A]. Calling onTop(C)
                        // returns early.
                        int index = stickerViews.indexOf(stickerView);
                        if (index == stickerViews.size() - 1) {
                            return;
                        }
                        stickerViews.add(stickerViews.remove(index));
                    }
                });
                // addView applies the params passed to it, so these MATCH_PARENT params replace
                // the 200x200 ones and the sticker spans all of stickerLayout.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                stickerLayout.addView(sticker, layoutParams);
                stickerViews.add(sticker);
                // The new sticker becomes the one in edit mode, and the previous sticker leaves
                // it.
                setCurrentEdit(sticker);
            }
        });


    }

    /**
     * Asks for confirmation before clearing every edit. NO only dismisses the dialog.
     */
    private void confirmReset() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setMessage("Are you sure you want to revert all changes?");
        alertBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A fresh photoView drops the effect bitmap, the color filter and any state held
                // by the old touch listener.
                galleryLayout.removeAllViews();
                photoView = new ImageView(ImageEditingActivity.this);
                photoView.setImageBitmap(AppData.sourceBitmap);
                photoView.setOnTouchListener(new ImageTouchListener());
                galleryLayout.addView(photoView);
                // Goes back to the frame chosen before this screen opened.
                frameImage.setImageResource(frameResId);
                stickerLayout.removeAllViews();
                stickerViews.clear();
                // setProgress triggers a listener only when the value changes, and that listener
                // applies the combined filter to the new photoView.
                brightnessSeekBar.setProgress(100);
                contrastSeekBar.setProgress(75);
                saturationSeekBar.setProgress(256);
            }
        });
        alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        alertBuilder.show();
    }

    /**
     * Captures everything drawn in mainLayout, saves it, and opens the share screen only if the
     * write succeeded.
     */
    private void saveAndShare() {
        savedBitmap = captureLayout(mainLayout);

        if (saveBitmap(savedBitmap)) startActivity(new Intent(this, ShareActivity.class));
        else Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onClick(View view) {
        // Every case first clears sticker editing, so no sticker is left in edit mode when the
        // user moves on or when the layout is captured.
        switch (view.getId()) {
            // The frame, adjust, effect and sticker cases each toggle their own panel and hide the
            // other three.
            case R.id.frame:
                editCallback.clearEdit();
                if (frameList.getVisibility() == View.VISIBLE) {
                    frameList.setVisibility(View.GONE);
                } else {
                    frameList.setVisibility(View.VISIBLE);
                }
                adjustLayout.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                highlightButton(frameButton);
                break;
            case R.id.adjust:
                editCallback.clearEdit();
                if (adjustLayout.getVisibility() == View.VISIBLE) {
                    adjustLayout.setVisibility(View.GONE);
                } else {
                    adjustLayout.setVisibility(View.VISIBLE);
                }
                frameList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                highlightButton(adjustButton);
                break;
            case R.id.effect:
                editCallback.clearEdit();
                if (effectList.getVisibility() == View.VISIBLE) {
                    effectList.setVisibility(View.GONE);
                } else {
                    effectList.setVisibility(View.VISIBLE);
                }
                frameList.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                highlightButton(effectButton);
                break;
            case R.id.sticker:
                editCallback.clearEdit();
                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                } else {
                    stickerList.setVisibility(View.VISIBLE);
                }
                frameList.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                highlightButton(stickerButton);
                break;
            case R.id.text:
                editCallback.clearEdit();
                frameList.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);

                // Request code 111 matches the case in onActivityResult that turns the returned
                // text into a sticker.
                Intent i_new = new Intent(this, AddTextActivity.class);
                startActivityForResult(i_new, 111);

                highlightButton(textButton);
                break;
            case R.id.reset:
                editCallback.clearEdit();
                frameList.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                highlightButton(resetButton);
                confirmReset();
                break;
            case R.id.save:
                editCallback.clearEdit();
                frameList.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                // Saving runs before the save icon is highlighted, so a failed save still
                // highlights the icon after the toast.
                saveAndShare();
                highlightButton(saveButton);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_editing);
        // initViews calls findViewById, so it has to run after the layout is set.
        initViews();
    }

    /**
     * Scales every pixel's alpha by alpha/255. An immutable input is copied first; a mutable input
     * is changed in place and returned.
     */
    public Bitmap setBitmapAlpha(Bitmap bmpSrc, int alpha) {
        if (!bmpSrc.isMutable()) {
            bmpSrc = bmpSrc.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bmpSrc);
        // The color keeps only its low 8 bits as alpha, and DST_IN multiplies each pixel's alpha
        // by it. Example: 128 gives 0x80000000 and about half opacity, while 300 wraps to 44.
        canvas.drawColor((alpha & 0xFF) << 24, PorterDuff.Mode.DST_IN);
        return bmpSrc;
    }

    /**
     * Builds one color filter out of a scale-and-offset matrix followed by a saturation matrix.
     */
    public ColorMatrixColorFilter createAdjustFilter(float contrast, float brightness, float saturation) {

        ColorMatrix saturationMatrix = new ColorMatrix();

        saturationMatrix.setSaturation(saturation);

        float scale = contrast;

        // contrast scales the color channels, brightness offsets them
        float translate = brightness;

        // The first three rows give each of red, green and blue as scale times itself plus
        // translate. The last row leaves alpha unchanged.
        ColorMatrix scaleMatrix = new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});

        // postConcat puts the saturation matrix after this one, so scaling and the offset are
        // applied first and saturation last.
        scaleMatrix.postConcat(saturationMatrix);

        return new ColorMatrixColorFilter(scaleMatrix);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply is handled, and only for request code 111.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:

                    final StickerView sticker = new StickerView(ImageEditingActivity.this);

                    // Uses the text bitmap and its alpha from AppData, applying the alpha before
                    // the size is doubled.
                    AppData.textBitmap = setBitmapAlpha(AppData.textBitmap, AppData.textAlpha);

                    // Doubles both sides without bilinear filtering. Example: 150x40 becomes
                    // 300x80.
                    AppData.textBitmap = Bitmap.createScaledBitmap(AppData.textBitmap, AppData.textBitmap.getWidth() * 2, AppData.textBitmap.getHeight() * 2, false);

                    sticker.setBitmap(AppData.textBitmap);
                    sticker.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDelete() {
                            stickerViews.remove(sticker);
                            stickerLayout.removeView(sticker);
                        }

                        @Override
                        public void onEdit(StickerView stickerView) {
                            // Same edit handoff as for image stickers: currentSticker must already
                            // be set.
                            currentSticker.setInEdit(false);
                            currentSticker = stickerView;
                            currentSticker.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            int index = stickerViews.indexOf(stickerView);
                            if (index == stickerViews.size() - 1) {
                                return;
                            }
                            stickerViews.add(stickerViews.remove(index));
                        }
                    });
                    // As with image stickers, these MATCH_PARENT params replace the 200x200 ones
                    // once the sticker is added.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                    stickerLayout.addView(sticker, layoutParams);
                    stickerViews.add(sticker);
                    setCurrentEdit(sticker);

                    break;
            }
        }
    }
}

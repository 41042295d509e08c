/*
 * Shows the step images of one Home.inform entry in loadimage, lets the user trace over them in a
 * DrawinggView, and pans, pinch-zooms or rotates the image in onTouch. Shared fields link the
 * handlers: imgCount picks the visible layers (0 both, 1 drawing only, -1 image only), mode tells
 * onTouch whether to drag or zoom, and toolMenuState and sideMenuState track the two menus. The
 * heart adds or removes a row for this position in the SQLite table tattoo, which Favourites reads
 * at start. AdShow must run before intialize, since SetData reads mInterstitialAd.
 */
package galvitra.face.drawing;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onegravity.colorpicker.ColorPickerDialog;
import com.onegravity.colorpicker.ColorPickerListener;
import com.onegravity.colorpicker.SetColorPickerListenerEvent;
import com.sdsmdg.harjot.crollerTest.Croller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

import galvitra.face.utilities.ConnectivityReceiver;
import galvitra.face.utilities.DBAdapter;
import galvitra.face.utilities.Favgetset;
import galvitra.face.utilities.GetSet;

/**
 * Implements OnTouchListener so the move and zoom buttons can register this activity on loadimage,
 * and ColorPickerListener so the colour dialog reports the chosen colour through onColorChanged
 * and its closing through onDialogClosing.
 */
public class Detail extends AppCompatActivity implements View.OnTouchListener, ColorPickerListener{

    TextView txt_skip,txt_select,txt_title,txt_delete,txt_save,txt_share,txt_hide,txt_close,txt_step_count,txt_steps;
    SharedPreferences sharedpreferences;
    /**
     * Name of the private SharedPreferences file that holds the tour flags. Key appName becomes
     * "tattoo" after the tools tour, and key menu becomes "menu" after the side-menu tour. When
     * both are empty, the tour starts on launch.
     */
    public static final String MyPREFERENCES = "Follow";
    ImageView img_menu,btn_fav;
    private InterstitialAd mInterstitialAd;
    /**
     * Counts SetData calls between interstitials. It starts at -1, and SetData adds 1 before
     * comparing with detail_interval. With an interval of 3 the calls move it to 0, 1, 2, 3, so
     * the ad is tried on the fourth call and the counter returns to -1.
     */
    int count=-1;
    RelativeLayout rl_slider ,rl_tap;
    /**
     * toolMenuState == 1 means the top tool menu is closed and sideMenuState == 1 means the side
     * menu is closed. favouriteState == 1 means this entry is not a favourite and 2 means it is.
     */
    int addcount=0, sideMenuState=1,toolMenuState=1,favouriteState=1;
    /**
     * Holds the same list object as Home.inform, assigned in onCreate. position indexes both, and
     * the handlers use the two names interchangeably.
     */
    ArrayList<GetSet> datapage;
    private DrawinggView drawView ;
    /**
     * Rotary picker inside rl_slider. Its progress is the brush size in dp, applied only through
     * the listener that btn_size attaches.
     */
    Croller npicker;
    ImageView btn_size,btn_rubber,btn_chooseColor,btn_brush,btn_move,btn_zoom ,img_point,btn_undo,btn_redo,gridbackg;
    ImageView btn_previous,btn_next,loadimage,img_change,img_delete,img_close,img_save,img_share,img_select_change,img_follow;
    /**
     * Index of the entry in Home.inform, read from the launching intent. ipostion below is the
     * step index inside that entry's getStep_imgs array.
     */
    int position;
    String strImgName,strSkip,appName, strMenu;
    String names[];
    Typeface typeface,typ_georgia;
    /**
     * Transform currently applied to loadimage by onTouch. It persists across gestures, so a
     * second drag continues from where the first one ended.
     */
    private Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a gesture starts. Every ACTION_MOVE resets matrix to this copy
     * before adding the new offset or scale, so deltas measured from the start point are not
     * applied twice.
     */
    private Matrix savedMatrix = new Matrix();
    RelativeLayout rl_next_previous,rl_delete, btn_menu,rl_close,rl_save,rl_share,rl_hide_img,main_frame,rl_follow;
    LinearLayout ll_sidemenu,ll_menu;

    // We can be in one of these 3 states
    private static final int NONE = 0;
    /**
     * DRAG and ZOOM are set by btn_move and btn_zoom, not by the number of fingers. onTouch sets
     * mode back to NONE on any finger lift, so each button tap enables a single gesture.
     */
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * ipostion is the shown step, from 0 up to the last step index. followStep is the tour step
     * consumed by img_follow taps: 1 to 7 for the tools and 8 to 12 for the side menu. imgCount
     * cycles through 0, 1 and -1 as rl_hide_img is tapped.
     */
    int ipostion,followStep=1, imgCount = 0;
    private int mode = NONE;
    /**
     * Touch point of ACTION_DOWN. Drag offsets are measured from here.
     */
    private PointF start = new PointF();
    /**
     * Midpoint of the first two fingers, used as the pivot for pinch scaling.
     */
    private PointF mid = new PointF();
    /**
     * Finger spacing at ACTION_POINTER_DOWN. The pinch scale is the current spacing divided by
     * this.
     */
    private float oldDist = 1f;
    /**
     * Angle of the first two fingers when the second finger lands. Rotation applies the change
     * from this angle.
     */
    private float oldRot = 0f;
    private float newRot = 0f;
    /**
     * Set to the first two pointer positions on ACTION_POINTER_DOWN and cleared on down and up
     * events. ACTION_MOVE rotates only while it is non-null.
     */
    private float[] lastEvent = null;
    /**
     * Id of the open colour picker dialog, or -1 when none is open. It survives recreation through
     * the saved state, so onCreate can re-register this activity as the dialog's listener.
     */
    private int mDialogId = -1;
    /**
     * Despite the name, this is the paint colour. onColorChanged stores it and passes it to
     * DrawinggView, and the next colour dialog opens with it.
     */
    private int mBackgroundColor = Color.BLACK;
    boolean isopen = false;
    SQLiteDatabase db;
    /**
     * number, brushhsize and lastbrushsize all receive the same picker progress. lastbrushsize
     * stays null until the picker first moves.
     */
    Integer number = 5;
    Integer brushhsize = 1;
    Integer lastbrushsize;
    Cursor cur = null;
    DBAdapter myDbHelper;
    ArrayList<Favgetset> informFav;
    /**
     * Scratch fields filled from the tattoo table's columns while a cursor is read.
     */
    String  main_image,step,Title,level,iposition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the dialog id and colour before the layout is built. When a dialog was open,
        // this activity is then re-registered with the colour picker, so a dialog recreated after
        // rotation keeps reporting here.
        if (savedInstanceState != null) {
            mDialogId = savedInstanceState.getInt("mDialogId");
            mBackgroundColor = savedInstanceState.getInt("mBackgroundColor");
        }
        setContentView(R.layout.activity_detail);

        if (mDialogId != -1) {
            SetColorPickerListenerEvent.setListener(mDialogId, this);
        }

        // Must come before intialize. intialize calls SetData, which may call
        // mInterstitialAd.isLoaded when ads are enabled.
        AdShow();

        datapage = Home.inform;

        intialize();
    }
    private void checkConnection()
    {
        // When the device is connected, this repeats the setup that onCreate performs after the
        // layout, including a fresh intialize that looks up the views and attaches the click
        // listeners again. Otherwise it shows the shared network error from MainActivity.
        if(ConnectivityReceiver.isConnected())
        {
            if (mDialogId != -1) {
                SetColorPickerListenerEvent.setListener(mDialogId, this);
            }
            AdShow();

            datapage = Home.inform;

            intialize();

        }
        else
        {
            MainActivity.showNetworkError(this);
        }
    }


    public void intialize()
    {
        // Binds the views, applies the two asset fonts, reads the position, starts the favourite
        // lookup, decides whether the tour starts, shows step 0 and finally wires the click
        // handlers. clickEvent comes last because its handlers read fields set here, such as
        // position and appName.
        txt_skip = findViewById(R.id.txt_skip);
        txt_select = findViewById(R.id.txt_select);
        txt_title = findViewById(R.id.txt_title);
        txt_delete = findViewById(R.id.txt_delete);
        txt_save = findViewById(R.id.txt_save);
        txt_share = findViewById(R.id.txt_share);
        txt_hide = findViewById(R.id.txt_hide);
        txt_close = findViewById(R.id.txt_close);
        txt_step_count = findViewById(R.id.txt_step_count);
        txt_steps = findViewById(R.id.txt_steps);
        btn_fav = findViewById(R.id.btn_fav);
        img_menu = findViewById(R.id.img_menu);
        btn_size = findViewById(R.id.brushSize);
        btn_rubber = findViewById(R.id.rubber);
        btn_chooseColor = findViewById(R.id.chooseColor);
        btn_brush = findViewById(R.id.brush);
        btn_move = findViewById(R.id.moveit);
        btn_zoom = findViewById(R.id.zoom);
        btn_undo = findViewById(R.id.btn_undo);
        btn_redo = findViewById(R.id.btn_redo);
        btn_previous = findViewById(R.id.btn_previous);
        btn_next = findViewById(R.id.btn_next);
        gridbackg = findViewById(R.id.gridbackg);
        loadimage= findViewById(R.id.decrip);
        img_point= findViewById(R.id.img_point);
        img_change = findViewById(R.id.img_change);
        img_close  = findViewById(R.id.img_close);
        img_follow  = findViewById(R.id.img_follow);
        img_delete = findViewById(R.id.img_delete);
        img_save = findViewById(R.id.img_save);
        img_share = findViewById(R.id.img_share);
        img_select_change = findViewById(R.id.img_select_change);
        btn_menu= findViewById(R.id.btn_menu);
        rl_close= findViewById(R.id.rl_close);
        rl_next_previous= findViewById(R.id.rl_next_previous);
        rl_delete= findViewById(R.id.rl_delete);
        rl_save= findViewById(R.id.rl_save);
        rl_share= findViewById(R.id.rl_share);
        main_frame = findViewById(R.id.rel_text);
        rl_slider = findViewById(R.id.icons);
        rl_tap = findViewById(R.id.rl_tap);
        rl_hide_img = findViewById(R.id.rl_hide_img);
        rl_follow = findViewById(R.id.rl_follow);
        ll_sidemenu = findViewById(R.id.ll_sidemenu);
        ll_menu = findViewById(R.id.ll_menu);
        drawView = findViewById(R.id.drawing);
        npicker = findViewById(R.id.number_picker);
        // btnhide2 is the icon for imgCount 0, with both layers shown, which is the state the
        // screen starts in.
        img_change.setBackgroundResource(R.drawable.btnhide2);

        typeface = Typeface.createFromAsset(getAssets(), "font/PatuaOne-Regular.otf");
        typ_georgia = Typeface.createFromAsset(getAssets(), "font/Georgia.ttf");
        txt_skip.setTypeface(typeface);
        txt_select.setTypeface(typeface);
        txt_title.setTypeface(typ_georgia);
        txt_delete.setTypeface(typeface);
        txt_save.setTypeface(typeface);
        txt_share.setTypeface(typeface);
        txt_hide.setTypeface(typeface);
        txt_close.setTypeface(typeface);
        txt_step_count.setTypeface(typeface);
        txt_steps.setTypeface(typeface);
        // Index into Home.inform, set before Favourites looks it up. It defaults to 0 when the
        // intent carries no position.
        position = getIntent().getIntExtra("EXTRA_position", 0);
        informFav = new ArrayList<>();
        // Runs in the background. Until onPostExecute sets favouriteState and the heart icon,
        // favouriteState keeps its initial value 1.
        new Favourites().execute();
        // Underlines the whole skip label, from index 0 to its length. The label stays hidden
        // until a tour step for the tools or the side menu shows it.
        SpannableString content = new SpannableString(getResources().getString(R.string.skip));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txt_skip.setText(content);
        txt_skip.setVisibility(View.GONE);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        appName = sharedpreferences.getString("appName","");
        strMenu = sharedpreferences.getString("menu","");
        // Both tour flags empty means neither tour has been finished or skipped, so the overlay
        // opens at once with the menu arrow circled.
        if (appName.equals("") && strMenu.equals("")) {
            rl_follow.setVisibility(View.VISIBLE);
            strImgName = getResources().getString(R.string.menu);
            // drawCircledImage returns null while img_follow has no width or height. The call
            // therefore waits 100 ms so the first layout pass can give the overlay a size.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    img_follow.setImageBitmap(drawCircledImage(img_menu));
                }
            }, 100);

        }else {
            rl_follow.setVisibility(View.GONE);
        }

        // SetData picks the step from the field ipostion, which is still 0 here, so the first step
        // image is shown.
        SetData(position, 0);
        clickEvent();

    }

    public void clickEvent()
    {
        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txt_skip becomes visible only after strSkip has been set, when the top menu or
                // the side menu opens. "tools" ends the tools tour through appName, and "menus"
                // ends the side-menu tour through strMenu.
                if (strSkip.equals("tools")){
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName = "tattoo";
                    editor.commit();
                    rl_follow.setVisibility(View.GONE);
                }
                else if (strSkip.equals("menus")){
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu = "menu";
                    editor.commit();
                    rl_follow.setVisibility(View.GONE);
                }
            }
        });
        // Each tap advances the tour. After the opening hint, a tap at step 1 hides the overlay
        // and parks at 2. When img_menu later circles the size button, taps walk through eraser,
        // colour, pencil, move, zoom and more. btn_menu jumps to 8, and taps then walk through
        // save, share and the three hide icons.
        img_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followStep == 1)
                {
                    rl_follow.setVisibility(View.GONE);
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    followStep = 2;

                }
                else if (followStep == 2)
                {
                    // strImgName is set before drawCircledImage because that method copies it into
                    // txt_select.
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.eraser);
                    img_follow.setImageBitmap(drawCircledImage(btn_rubber));
                    followStep = 3;
                }
                else if (followStep == 3)
                {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.color);
                    img_follow.setImageBitmap(drawCircledImage(btn_chooseColor));
                    followStep = 4;
                }
                else if (followStep == 4)
                {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.pencil);
                    img_follow.setImageBitmap(drawCircledImage(btn_brush));
                    followStep = 5;
                }
                else if (followStep == 5)
                {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.move);
                    img_follow.setImageBitmap(drawCircledImage(btn_move));
                    followStep = 6;
                }
                else if (followStep == 6)
                {
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.zoom);
                    img_follow.setImageBitmap(drawCircledImage(btn_zoom));
                    followStep = 7;

                }
                else if (followStep == 7)
                {
                    // Last tools step. After the more button is circled, the finished tour is
                    // stored under appName so img_menu stops restarting it. followStep returns to
                    // 1, so the next tap hides the overlay.
                    strSkip = "tools";
                    strImgName = getResources().getString(R.string.more);
                    img_follow.setImageBitmap(drawCircledImage(btn_menu));
                    followStep = 1;
                    isopen = true;
                    txt_skip.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("appName", "tattoo");
                    appName = "tattoo";
                    editor.commit();

                }
                else if (followStep == 8)
                {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.save);
                    img_follow.setImageBitmap(drawCircledImage(img_save));
                    followStep = 9;

                }
                else if (followStep == 9)
                {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.share);
                    img_follow.setImageBitmap(drawCircledImage(img_share));
                    followStep = 10;

                }
                else if (followStep == 10)
                {
                    // Steps 10 to 12 circle the same img_select_change while setting img_change to
                    // each of the three hide icons in turn: btnhide2, then btnhide1, then
                    // btnhide3.
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage1);
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep = 11;

                }
                else if (followStep == 11)
                {
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage2);
                    img_change.setBackgroundResource(R.drawable.btnhide1);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep = 12;

                }
                else if (followStep == 12)
                {
                    // Last side-menu step. The menu flag is stored so btn_menu no longer restarts
                    // the tour, and followStep returns to 1 so the next tap hides the overlay.
                    strSkip = "menus";
                    strImgName = getResources().getString(R.string.chnage3);
                    img_change.setBackgroundResource(R.drawable.btnhide3);
                    img_follow.setImageBitmap(drawCircledImage(img_select_change));
                    followStep = 1;
                    txt_skip.setVisibility(View.GONE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("menu", "menu");
                    strMenu = "menu";
                    editor.commit();

                }

            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the size slider and the tap-catching layer shown with it.
                rl_slider.setVisibility(View.GONE);
                rl_tap.setVisibility(View.GONE);
            }
        });
        rl_hide_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imgCount goes 0, 1, then 2, which is folded to -1, then back to 0. Traced from
                // the start: the first tap hides the step image (drawing only, btnhide3). The
                // second hides the drawing and shows the image (btnhide1). The third shows both
                // (btnhide2).
                imgCount++;
                if (imgCount == 0)
                {
                    img_change.setBackgroundResource(R.drawable.btnhide2);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.VISIBLE);
                }
                else if (imgCount == 1)
                {
                    img_change.setBackgroundResource(R.drawable.btnhide3);
                    loadimage.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                }
                else if (imgCount == 2)
                {
                    img_change.setBackgroundResource(R.drawable.btnhide1);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    imgCount = -1;
                }
            }
        });

        // Toggles the favourite row for this entry. Which way it goes depends on favouriteState,
        // which Favourites sets from the database.
        btn_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("CheckButtonB", "" + toolMenuState);

                // State 1 means this position is not stored, so the tap inserts it. The other
                // branch deletes it.
                if(favouriteState == 1)
                {

                    myDbHelper = new DBAdapter(Detail.this);
                    try {

                        // A failure to create the database is rethrown as an Error here, while the
                        // removal branch below only prints the IOException.
                        myDbHelper.createDataBase();

                    } catch (IOException ioe) {

                        throw new Error("Unable TO Create DataBase");


                    }

                    try {

                        myDbHelper.openDataBase();

                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }



                    db = myDbHelper.getWritableDatabase();

                    ContentValues contentValues = new ContentValues();
                    // The row stores the title, the last step index rather than the count (six
                    // step images store 5), the main image and the position. position is the
                    // column that Favourites and the removal match on.
                    contentValues.put("title", Home.inform.get(position).getTitle());
                    contentValues.put("step", Home.inform.get(position).getStep_imgs().length - 1);
                    contentValues.put("main_img", Home.inform.get(position).getMain_img());
                    contentValues.put("position", position);
                    db.insert("tattoo",null,contentValues);


                    myDbHelper.close();

                    btn_fav.setImageResource(R.drawable.ic_favorite_black_24dp);
                    // Moves to 2, so the next tap takes the removal branch.
                    favouriteState++;

                }
                else

                {
                    myDbHelper = new DBAdapter(Detail.this);

                    try {

                        myDbHelper.createDataBase();

                    } catch (IOException ioe) {

                        ioe.printStackTrace();


                    }
                    try {

                        myDbHelper.openDataBase();

                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }


                    db = myDbHelper.getWritableDatabase();
                    // rawQuery runs its statement only when the cursor is first read, so the
                    // getCount call below is what carries out the DELETE for this position.
                    cur = db.rawQuery("Delete from tattoo where position='" + position + "';", null);
                    Log.e("delete1", "Delete from tattoo where position=" + position + " ;", null);


                    if (cur.getCount() != 0) {


                        if (cur.moveToFirst()) {
                            do {

                                Favgetset inf = new Favgetset();

                                cur.getString(cur.getColumnIndex("id"));
                                Title = cur.getString(cur.getColumnIndex("title"));
                                step = cur.getString(cur.getColumnIndex("step"));
                                Log.d("viewdd",""+cur.getColumnIndex("step"));
                                iposition = cur.getString(cur.getColumnIndex("position"));
                                level = cur.getString(cur.getColumnIndex("level"));
                                main_image = cur.getString(cur.getColumnIndex("main_img"));

                                inf.setTitle(Title);
                                inf.setStep_imgs(step);
                                inf.setPosition(iposition);
                                inf.setLevel(level);
                                inf.setMain_img(main_image);


                                informFav.add(inf);

                            } while (cur.moveToNext());
                        }


                    }



                    // Closes the cursor, database and helper opened by this tap. The outline heart
                    // is then shown and favouriteState returns to 1, so the next tap inserts
                    // again.
                    cur.close();
                    db.close();
                    myDbHelper.close();
                    btn_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    favouriteState--;

                }

            }
        });
        // toolMenuState == 1 opens the tool bar with undo and redo and turns the arrow 180°.
        // Otherwise it closes both and turns the arrow back.
        img_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Opening path: the arrow turns to 180°, ll_menu slides down, and undo and redo
                // slide in from the sides.
                if (toolMenuState == 1) {

                    view.animate().rotation(180).setDuration(500);
                    final Animation downAnim= AnimationUtils.loadAnimation(Detail.this, R.anim.downanim);

                    downAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_menu.layout(ll_menu.getLeft(), ll_menu.getTop(), ll_menu.getRight(), ll_menu.getBottom());
                            // If the tools tour is not yet done, the opened bar shows the overlay
                            // around btn_size. After the opening hint has been tapped away,
                            // followStep is 2, so the next overlay tap circles the eraser.
                            if (appName.equals(""))
                            {
                                strImgName = getResources().getString(R.string.size);
                                strSkip = "tools";
                                txt_skip.setVisibility(View.VISIBLE);
                                rl_follow.setVisibility(View.VISIBLE);
                                img_follow.setImageBitmap(drawCircledImage(btn_size));
                            }
                            else {
                                rl_follow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_menu.startAnimation(downAnim);

                    final Animation leftanim= AnimationUtils.loadAnimation(Detail.this, R.anim.rightside);
                    btn_undo.startAnimation(leftanim);
                    btn_undo.layout(btn_undo.getLeft()+0, btn_undo.getTop(), btn_undo.getRight()+0, btn_undo.getBottom());

                    final Animation rightanim= AnimationUtils.loadAnimation(Detail.this, R.anim.leftside);
                    btn_redo.startAnimation(rightanim);
                    btn_redo.layout(btn_redo.getLeft()-0, btn_redo.getTop(), btn_redo.getRight()-0, btn_redo.getBottom());
                    btn_undo.setVisibility(View.VISIBLE);
                    btn_redo.setVisibility(View.VISIBLE);

                    ll_menu.setVisibility(View.VISIBLE);
                    // 1 becomes 2, so the next tap takes the closing path.
                    toolMenuState++;

                }
                else {

                    view.animate().rotation(0).setDuration(500);
                    final Animation upnim= AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);

                    final Animation hidefadeanim= AnimationUtils.loadAnimation(Detail.this, R.anim.hideleftanim);

                    final Animation showfadeanim= AnimationUtils.loadAnimation(Detail.this, R.anim.hiderightanim);

                    upnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Collapses ll_menu to zero bounds once its exit animation ends.
                            ll_menu.layout(0, 0, 0,0);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    hidefadeanim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Undo and redo are collapsed to zero bounds in the same way after
                            // their slide-out animations.
                            btn_undo.layout(0, 0, 0,0);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    showfadeanim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            btn_redo.layout(0, 0, 0,0);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    ll_menu.startAnimation(upnim);
                    btn_undo.startAnimation(hidefadeanim);
                    btn_redo.startAnimation(showfadeanim);
                    btn_undo.setVisibility(View.GONE);
                    btn_redo.setVisibility(View.GONE);
                    ll_menu.setVisibility(View.GONE);
                    // Closing the tools also hides the size slider, which belongs to them.
                    rl_slider.setVisibility(View.GONE);
                    toolMenuState--;
                    // Closing the top menu also closes the side menu below, so sideMenuState always
                    // ends at 1 either way.
                    if(sideMenuState == 2)
                    {
                        sideMenuState--;
                    }
                    else
                        sideMenuState=1;

                }

                // Runs on every img_menu tap, whether opening or closing. The side menu slides up
                // and is hidden.
                final Animation upnim= AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                upnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_sidemenu.layout(0, 0, 0,0);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ll_sidemenu.startAnimation(upnim);

                // Because ll_sidemenu was just set to GONE, the test below always takes the else
                // branch, which turns btn_menu's arrow back to 0°.
                ll_sidemenu.setVisibility(View.GONE);
                if(ll_sidemenu.getVisibility()==View.VISIBLE) {

                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180).setDuration(500);

                }
                else
                {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0).setDuration(500);


                }

            }
        });

        btn_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Toggles the size slider and restores the layer visibility that imgCount calls
                // for. It also re-enables drawing, which btn_move turns off.
                if (imgCount == 0){
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    }
                    else {

                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.ifDraw = true;
                }
                else if (imgCount == 1){
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    }
                    else {

                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                }
                else if (imgCount == -1){
                    if (rl_slider.getVisibility() == View.VISIBLE) {
                        rl_slider.setVisibility(View.GONE);
                    }
                    else {

                        rl_tap.setVisibility(View.VISIBLE);
                        rl_slider.setVisibility(View.VISIBLE);
                        rl_slider.bringToFront();
                    }
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                }



                // The progress listener is attached here, so brush size changes take effect only
                // after btn_size has been tapped at least once. Each tap attaches a new listener.
                npicker.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        npicker.setLabel(""+progress);
                        number = progress;

                        brushhsize = number;
                        lastbrushsize = brushhsize;


                        // Progress is taken as dp and turned into pixels only for the preview dot.
                        // Progress 10 on a screen with density 2.0 gives a 20 × 20 px img_point,
                        // while DrawinggView receives the unconverted 10.
                        int dimensionInPixel = (int) TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                lastbrushsize,
                                getResources().getDisplayMetrics()
                        );
                        img_point.getLayoutParams().height =  dimensionInPixel;
                        img_point.getLayoutParams().width =  dimensionInPixel;
                        img_point.requestLayout();

                        // setBrushSize is called on the DrawinggView class, not on drawView.
                        DrawinggView.setBrushSize(lastbrushsize);

                    }
                });

            }
        });

        rl_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the layer behind the slider closes both, like img_close.
                rl_tap.setVisibility(View.GONE);
                rl_slider.setVisibility(View.GONE);

            }
        });

        btn_rubber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches the drawing to erase mode. For imgCount -1 the drawing stays hidden, so
                // the eraser has a visible effect only once rl_hide_img brings the drawing back.
                if (imgCount == 0){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                }
                else if (imgCount == 1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                }
                else if (imgCount == -1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                }
                drawView.onErase(true);
            }
        });

        btn_chooseColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                if (imgCount == 0){
                    // Erase mode is turned off first, so the chosen colour paints instead of
                    // erasing.
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                }
                else if (imgCount == 1){
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                }
                else if (imgCount == -1){
                    drawView.onErase(false);
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                }


                // Opens the picker seeded with the current paint colour. Its id is kept so
                // onSaveInstanceState can store it and onCreate can re-register after recreation.
                mDialogId = new ColorPickerDialog(Detail.this, mBackgroundColor, true).show();
                SetColorPickerListenerEvent.setListener(mDialogId, Detail.this);
            }
        });

        btn_move.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Arms one drag of the step image. Setting ifDraw to false stops drawing, and for
                // imgCount 0 the drawing layer is hidden so touches reach loadimage. onTouch shows
                // the drawing again when the finger lifts.
                if (imgCount == 0){
                    drawView.setVisibility(View.GONE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);
                }
                else if (imgCount == 1){
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);
                }
                else if (imgCount == -1){
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    drawView.ifDraw = false;
                    rl_slider.setVisibility(View.GONE);
                    mode = DRAG;
                    loadimage.setOnTouchListener(Detail.this);
                }
            }
        });

        btn_brush.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Returns to painting: drawing is enabled and erase mode is off, while the current
                // colour and size are kept.
                if (imgCount == 0){
                    drawView.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);
                }
                else if (imgCount == 1){
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);
                }
                else if (imgCount == -1){
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    rl_slider.setVisibility(View.GONE);
                    drawView.ifDraw = true;
                    drawView.onErase(false);
                }

            }
        });

        btn_zoom.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Arms one pinch of the step image. A single finger does nothing in this mode,
                // because spacing returns 0 without a second pointer and only spacings over 10 px
                // cause scaling.
                if (imgCount == 0){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                }
                else if (imgCount == 1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    loadimage.setVisibility(View.GONE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                }
                else if (imgCount == -1){
                    rl_slider.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    loadimage.setVisibility(View.VISIBLE);
                    mode = ZOOM;
                    loadimage.setOnTouchListener(Detail.this);
                }
            }
        });

        // sideMenuState == 1 opens the side menu. Otherwise it closes it, and sideMenuState goes to
        // 2 or back to 1.
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opening path: the menu slides down and the state becomes 2. On the first visit
                // this also starts the side-menu tour at the delete button.
                if (sideMenuState == 1)
                {
                    final Animation downAnim= AnimationUtils.loadAnimation(Detail.this, R.anim.downanim);
                    downAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_sidemenu.layout(ll_sidemenu.getLeft(), ll_sidemenu.getTop(), ll_sidemenu.getRight(), ll_sidemenu.getBottom());

                            // An empty menu flag means the side-menu tour is pending. isopen is
                            // set and tested at once, so the tour branch runs whenever the flag is
                            // empty. followStep 8 makes the next overlay tap circle save.
                            if (strMenu.equals("")) {
                                isopen = true;
                                if (isopen) {
                                    strSkip = "menus";
                                    strImgName = getResources().getString(R.string.delete);
                                    rl_follow.setVisibility(View.VISIBLE);
                                    txt_skip.setVisibility(View.VISIBLE);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            img_follow.setImageBitmap(drawCircledImage(img_delete));
                                        }
                                    }, 100);
                                    followStep = 8;
                                }
                            }
                            else {
                                rl_follow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                    ll_sidemenu.startAnimation(downAnim);

                    ll_sidemenu.setVisibility(View.VISIBLE);
                    sideMenuState++;

                }
                else
                {
                    final Animation upnim= AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                    upnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ll_sidemenu.layout(0, 0, 0,0);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    ll_sidemenu.startAnimation(upnim);

                    ll_sidemenu.setVisibility(View.GONE);
                    sideMenuState--;
                }

                // The arrow follows the branch just taken: 180° when the side menu was opened, 0°
                // when it was closed.
                if(ll_sidemenu.getVisibility()==View.VISIBLE)
                {
                    ll_sidemenu.setVisibility(View.VISIBLE);
                    view.animate().rotation(180).setDuration(500);

                }
                else
                {
                    ll_sidemenu.setVisibility(View.GONE);
                    view.animate().rotation(0).setDuration(500);

                }
            }
        });

        btn_undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo and redo are handled entirely by DrawinggView.
                drawView.onUndo();

            }
        });
        btn_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.onRedo();

            }
        });
        btn_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Moves back only while ipostion is above 0.
                if (datapage.get(position).getStep_imgs().length > 0 && ipostion > 0 )
                {
                    ipostion = ipostion - 1;
                    SetData(position, ipostion);
                    // Written after SetData because SetData resets the label to "0/last". With six
                    // step images on step 2, the label reads "2/5".
                    txt_step_count.setText(ipostion+"/"+(Home.inform.get(position).getStep_imgs().length-1));
                }

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Moves forward only while ipostion is below the last index, length - 1.
                if (datapage.get(position).getStep_imgs().length > 0 && ipostion < (datapage.get(position).getStep_imgs().length-1))
                {
                    ipostion = ipostion + 1;
                    SetData(position, ipostion);
                    txt_step_count.setText(ipostion+"/"+(Home.inform.get(position).getStep_imgs().length-1));
                }

            }
        });

        rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the side menu the same way as btn_menu's closing path, then lowers
                // sideMenuState by one.
                final Animation upnim= AnimationUtils.loadAnimation(Detail.this, R.anim.upanim);
                upnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_sidemenu.layout(0, 0, 0, 0);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                ll_sidemenu.startAnimation(upnim);

                ll_sidemenu.setVisibility(View.GONE);
                if (ll_sidemenu.getVisibility() == View.VISIBLE) {

                    ll_sidemenu.setVisibility(View.VISIBLE);
                    btn_menu.animate().rotation(180).setDuration(500);

                } else {
                    ll_sidemenu.setVisibility(View.GONE);
                    btn_menu.animate().rotation(0).setDuration(500);


                }
                sideMenuState--;
            }
        });

        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before clearing. Only Yes calls startNew on the drawing; Cancel leaves it
                // untouched.
                AlertDialog.Builder builder = new AlertDialog.Builder(Detail.this);
                builder.setTitle("New drawing");
                builder.setMessage("Start new drawing (you will lose the current drawing)?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        drawView.startNew();
                        arg0.dismiss();
                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        rl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkWRITE_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(Detail.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Without the permission, the request is sent and the else branch below shows the
                // failure toast at once. The save runs only on a later tap, after the permission
                // has been granted.
                if (!(checkWRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(Detail.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            0);
                }
                if (checkWRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Detail.this);
                    builder.setTitle("Save drawing");
                    builder.setMessage("Save drawing to device Gallery?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {

                            // The grid is hidden only while the drawing cache is read, so the
                            // saved picture holds the step image and drawing on a white
                            // background, without the grid.
                            gridbackg.setVisibility(View.GONE);
                            main_frame.setDrawingCacheEnabled(true);
                            main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                            Bitmap bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());
                            // saveImageToExternalStorage returns false on any exception, which
                            // selects the failure text.
                            boolean saved = saveImageToExternalStorage(bitmap);
                            Toast.makeText(Detail.this, saved ? "Saved Successfully" : "Not Saved Successfully", Toast.LENGTH_SHORT).show();

                            gridbackg.setVisibility(View.VISIBLE);
                        }

                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    builder.show();

                } else {
                    Toast.makeText(Detail.this, "Not Saved Successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Same capture as saving, with the grid hidden only for the cache read.
                    gridbackg.setVisibility(View.GONE);
                    main_frame.setDrawingCacheEnabled(true);
                    main_frame.setDrawingCacheBackgroundColor(Color.WHITE);
                    Bitmap bitmap = Bitmap.createBitmap(main_frame.getDrawingCache());
                    gridbackg.setVisibility(View.VISIBLE);

                    // The PNG goes to images/image.png under the app cache and is overwritten on
                    // each share.
                    File imagesFolder = new File(getCacheDir(), "images");
                    imagesFolder.mkdirs();

                    FileOutputStream stream = new FileOutputStream(imagesFolder+"/image.png");
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.close();

                    // The authority string must match a FileProvider declared in the manifest
                    // whose paths include this cache folder; otherwise getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(Detail.this,getResources().getString(R.string.authority),new File(imagesFolder+"/image.png"));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/png");
                    // The receiving app reads the file through the content URI in EXTRA_STREAM.
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share image using"));

                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void SetData(final int position, final int repos)
    {
        // Advances the ad counter, then loads step ipostion of entry position into loadimage and
        // sets the title and step label. The step comes from the field ipostion, which
        // btn_previous and btn_next change before calling.
        String adstatus = getResources().getString(R.string.insertialvisible);

        // Ad counting runs only when insertialvisible is "yes". AdShow uses the same check before
        // creating mInterstitialAd, so the isLoaded call below does not meet a missing ad object.
        if(adstatus.equals("yes"))
        {


            count = count + 1 ;

            // detail_interval must parse as an integer, or parseInt throws.
            if(count == Integer.parseInt(getString(R.string.detail_interval)))
            {
                // The counter resets even when no ad has loaded yet, so that round is skipped and
                // counting starts over.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }


                count = -1;

            }
        }

        // With an empty list, nothing is shown or changed.
        if (datapage.size() > 0)
        {
            names = datapage.get(position).getStep_imgs();
            txt_title.setText(Home.inform.get(position).getTitle());
            // The label resets to step 0 over the last index, so six images give "0/5". The
            // navigation buttons overwrite it after this call.
            txt_step_count.setText("0/"+(Home.inform.get(position).getStep_imgs().length-1));


            if (ipostion < names.length)
            {

                String img = names[ipostion];

                // Strip the file extension to get the drawable resource name
                String strimg = img.substring(0, img.length() - 4);
                // getIdentifier turns the name into a drawable id, so "step_3.png" becomes the
                // resource step_3. An unknown name gives 0.
                int imgPath = getResources().getIdentifier(strimg, "drawable", getPackageName());
                Glide.with(Detail.this).load(imgPath).diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().listener(new RequestListener<Integer, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Fits the image once it is ready. Returning false lets Glide still put
                        // the drawable into loadimage.
                        zoomOut(resource);
                        return false;
                    }
                }).into(loadimage);
            }
        }
    }



    private void zoomOut(Drawable resource)
    {
        // Builds a matrix that scales the drawable to fit loadimage and centres it. For a 400 ×
        // 800 image in a 1080 × 1080 view, the scale is min(2.7, 1.35) = 1.35, giving 540 × 1080
        // placed 270 px from the left.
        final Matrix m = new Matrix();
        m.setRectToRect(
                new RectF(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight()),
                new RectF(0, 0, loadimage.getWidth(), loadimage.getHeight()),
                Matrix.ScaleToFit.CENTER
        );


        loadimage.setImageMatrix(m);
        loadimage.requestLayout();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {


        // Switching to MATRIX on each event lets the setImageMatrix call at the end move the
        // image. The listener is set only on loadimage, so the cast holds.
        ImageView view = (ImageView) v;
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setAdjustViewBounds(false);

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {

            case MotionEvent.ACTION_DOWN:

                // One finger down: snapshot the matrix and start point for a drag, and drop any
                // earlier two-finger positions.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                lastEvent = null;


                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                oldDist = spacing(event);

                // Only a spacing over 10 px snapshots the matrix and midpoint. oldDist itself is
                // overwritten either way.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);

                }
                // Records both pointers and their angle as the base for rotation.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                oldRot = rotation(event);


                break;
            // ACTION_UP has no break and shares the POINTER_UP handling. Any finger lift ends the
            // gesture and restores the drawing layer that imgCount calls for.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                lastEvent = null;

                if (imgCount == 0){
                    drawView.setVisibility(View.VISIBLE);
                }
                else if (imgCount == 1){
                    drawView.setVisibility(View.VISIBLE);
                }
                else if (imgCount == -1){
                    drawView.setVisibility(View.GONE);
                }



                break;
            case MotionEvent.ACTION_MOVE:

                if (mode == DRAG)
                {
                    // Drag: restart from the snapshot and translate by the distance from the start
                    // point. A finger moved from (100, 200) to (130, 180) gives postTranslate(30,
                    // -20).
                    matrix.set(savedMatrix);
                    float dx = event.getX() - start.x;
                    float dy = event.getY() - start.y;
                    matrix.postTranslate(dx, dy);
                }

                else if (mode == ZOOM)
                {
                    // Pinch: scale the snapshot by current spacing over starting spacing, around
                    // the midpoint. Fingers moving from 200 px to 300 px apart scale by 1.5.
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        float scale = (newDist / oldDist);
                        matrix.postScale(scale, scale, mid.x, mid.y);


                    }
                    // Rotation needs a third finger. The matrix turns by the change in angle of
                    // the first two fingers, around the view centre scaled by the x scale and
                    // shifted by the translation. For a 1080 px wide view at scale 1.5, xc is 540
                    // × 1.5 = 810.
                    if (lastEvent != null && event.getPointerCount() == 3) {
                        newRot = rotation(event);
                        float r = newRot - oldRot;
                        float[] x = new float[9];
                        matrix.getValues(x);
                        float tx = x[2];
                        float ty = x[5];
                        float sx = x[0];
                        float xc = (view.getWidth() / 2) * sx;
                        float yc = (view.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);


                    }

                }

                break;

        }


        // The matrix is applied and the event consumed on every action, including actions that
        // changed nothing.
        view.setImageMatrix(matrix);

        return true;

    }
    private float spacing(MotionEvent event)
    {
        // Distance between the first two pointers. With one pointer, getX(1) throws and the catch
        // returns 0. For example, pointers at (0, 0) and (30, 40) give 50.
        try
        {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }
        catch (Exception e)
        {
            return 0;
        }
    }


    private void midPoint(PointF point, MotionEvent event)
    {
        // Average of the first two pointer positions, written into the given point.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }


    private float rotation(MotionEvent event) {
        // Angle in degrees of the line from pointer 1 to pointer 0, taken from atan2. A difference
        // of (100, 100) gives 45°, and (-100, 0) gives 180°.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }


    /**
     * Writes a PNG into a folder named after app_name at the external storage root. The random
     * UUID keeps each file name new. Returns false when the file could not be written.
     */
    public boolean saveImageToExternalStorage(Bitmap image) {
        // The external storage root plus the app_name string as a folder, created below when
        // missing.
        String path =  Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name) + "/";
        try {
            File file = new File(path);

            if(!file.exists()) {
                file.mkdirs();
            }
            String uniqueId= UUID.randomUUID().toString();
            File image2 = new File(path, "Editor"+uniqueId+".png");

            if (image2.exists()) {
                image2.delete();
            }
            image2.createNewFile();

            OutputStream fOut = new FileOutputStream(image2);
            boolean written = image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            galleryAddPic(image2.getAbsolutePath());
            fOut.flush();
            fOut.close();
            return written;

        }
        catch(Exception e) {
            // Any exception, from folder creation to writing, ends as false.
            return false;
        }
    }

    private void galleryAddPic(String imagePath) {
        // Asks the media scanner, by broadcast, to index the file so it shows in the gallery.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the open dialog id and the paint colour; onCreate reads them back.
        outState.putInt("mDialogId", mDialogId);
        outState.putInt("mBackgroundColor", mBackgroundColor);
    }

    @Override
    public void onColorChanged(int color)
    {
        // Kept so the next picker opens with this colour. The paint change goes through the static
        // setPaintColor on the DrawinggView class.
        mBackgroundColor = color;

        DrawinggView.setPaintColor(mBackgroundColor);

    }

    @Override
    public void onDialogClosing()
    {
        // -1 tells onCreate not to re-register a listener after recreation.
        mDialogId = -1;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {


        int readPermission = grantResults[0];

    }

    public void AdShow()
    {
        // Creates and loads the interstitial only when insertialvisible is "yes". Otherwise
        // mInterstitialAd stays null, and SetData checks the same flag before touching it.
        String adstatus =  getResources().getString(R.string.insertialvisible);
        if(adstatus.equals("yes"))

        {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            // A closed or failed ad starts a new load, so a later SetData threshold can find one
            // ready.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

        }
    }

    // Draws a dimmed overlay with a transparent circle around the given view
    Bitmap drawCircledImage(View view) {

        // The bitmap takes img_follow's size. Before layout that size is 0 and null is returned,
        // which clears the overlay image in the callers.
        int width = img_follow.getWidth();
        int height = img_follow.getHeight();
        if (width < 1 || height < 1)
            return null;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRect(new RectF(img_follow.getLeft(),img_follow.getTop(),img_follow.getRight(),img_follow.getBottom()),paint);
        paint.setColor(Color.TRANSPARENT);
        // CLEAR mode erases pixels where the circle is drawn, leaving a transparent hole in the
        // dimmed fill.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The circle's radius is half the target view's width, and its centre is the target's
        // centre in screen coordinates.
        float rad = view.getWidth() / 2;
        int[] coord = new int[2];
        view.getLocationOnScreen(coord);
        canvas.drawCircle(coord[0]+(view.getWidth() / 2), coord[1]+(view.getHeight() / 2), rad, paint);

        // Side effect: the caption txt_select shows strImgName, so callers set strImgName first.
        txt_select.setText(strImgName);
        return output;
    }

    /**
     * Looks up whether the current position is saved as a favourite and sets the heart icon and
     * favouriteState to match.
     */
    private class Favourites extends AsyncTask<String, Integer, Integer> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Integer doInBackground(String... aurl) {

            // Cleared first so a rerun of the lookup does not keep rows from an earlier run.
            // onPostExecute decides only from whether the list is empty.
            informFav.clear();
            // Own helper, database and cursor, so a tap on btn_fav during the lookup does not
            // share or close them.
            DBAdapter myDbHelper = new DBAdapter(Detail.this);
            try {

                myDbHelper.createDataBase();

            } catch (IOException ioe) {

                ioe.printStackTrace();

            }

            try {

                myDbHelper.openDataBase();

            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }

            SQLiteDatabase db=myDbHelper.getReadableDatabase();
            try {
                // Any row with this position counts as a favourite.
                Cursor cur = db.rawQuery("select * from tattoo where position='" + position + "';", null);
                Log.d("SIZWA",""+cur.getCount());
                if (cur.getCount() != 0) {


                    if (cur.moveToFirst()) {
                        do {

                            Favgetset inf = new Favgetset();

                            cur.getString(cur.getColumnIndex("id"));
                            Title = cur.getString(cur.getColumnIndex("title"));
                            step = cur.getString(cur.getColumnIndex("step"));
                            Log.d("viewdd",""+cur.getColumnIndex("step"));
                            iposition = cur.getString(cur.getColumnIndex("position"));
                            level = cur.getString(cur.getColumnIndex("level"));
                            main_image = cur.getString(cur.getColumnIndex("main_img"));

                            inf.setTitle(Title);
                            inf.setStep_imgs(step);
                            inf.setPosition(iposition);
                            inf.setLevel(level);
                            inf.setMain_img(main_image);


                            informFav.add(inf);

                        } while (cur.moveToNext());
                    }


                }
                // Any exception is swallowed, leaving informFav with whatever rows were read.
                // onPostExecute treats an empty list as not a favourite.
                cur.close();
                db.close();
                myDbHelper.close();
            }catch (Exception e)
            {

            }



            // The result is not used; onPostExecute reads informFav instead.
            return null;
        }

        /**
         * Runs on the UI thread. It sets favouriteState to 1 (not a favourite) or 2 (a favourite),
         * and btn_fav's handler branches on that value.
         */
        protected void onPostExecute(Integer unused) {

            Log.d("CheckB", "" + toolMenuState);


            if(informFav.size() == 0) {

                btn_fav.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                favouriteState=1;

            }

            else
            {

                btn_fav.setImageResource(R.drawable.ic_favorite_black_24dp);

                favouriteState=2;

            }

        }


    }

}

/*
 * Runs the app's main screen: a toolbar, a slide-out drawer, radio and TV buttons, and a row of
 * social and share buttons. Each button either swaps a fragment into the container view or
 * launches another app through an intent. Most fragment swaps follow the same steps: hide the
 * splash image, show and restyle the container, replace its content, then close the drawer. A
 * call-state listener registered in onCreate and removed in onDestroy pauses audio while the phone
 * rings and restarts it afterwards, using toca to remember which source it paused. The static
 * player is used by onBackPressed to leave fullscreen video.
 */
package elratro.com.br.palavrapoder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubePlayer;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import elratro.com.br.palavrapoder.drawer.CustomPrimaryItem;
import elratro.com.br.palavrapoder.fragments.Audio;
import elratro.com.br.palavrapoder.fragments.Contato;
import elratro.com.br.palavrapoder.fragments.Ministracao;
import elratro.com.br.palavrapoder.fragments.Video;
import elratro.com.br.palavrapoder.fragments.VideoAoVivo;
import elratro.com.br.palavrapoder.iconfont.CustomFont;
import elratro.com.br.palavrapoder.services.StreamService;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        Drawer.OnDrawerItemClickListener, View.OnClickListener {
    /**
     * Static, so one player reference is shared process-wide rather than held per activity;
     * onBackPressed calls setFullscreen on it.
     */
    public static YouTubePlayer player;
    private Drawable drae;
    private NavigationView navigationView;
    private FrameLayout container;
    private IconicsImageView radio;
    private IconicsImageView tv;
    private
    IconicsImageView imagePrin;
    private IconicsImageView bt_face;
    private IconicsImageView bt_insta;
    private IconicsImageView bt_youtube;
    private IconicsImageView bt_compartilhar;
    private IconicsImageView bt_share;
    private Drawer drawerBuild;
    private Bitmap bitmap;
    /**
     * Records what the ringing call paused: "mp" for the AudioActivity player, "service" for
     * StreamService, or null for nothing. If both were playing, "service" is written last and
     * wins, so only the stream is restarted when the call ends.
     */
    private String toca = null;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private PhoneStateListener phoneStateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // The player is paused only if it is actually playing, so one the user had already
                // paused is not started when the call ends.
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    if (AudioActivity.mp != null) {
                        if (AudioActivity.mp.isPlaying()) {
                            AudioActivity.mp.pause();
                            toca = "mp";

                        }
                    }

                    // The stream service is found by its full class name, so this string must
                    // change if StreamService is renamed or moved. It cannot be paused, so it is
                    // stopped here and started again at idle.
                    if (Audio.isServiceRunning(MainActivity.this, "elratro.com.br.palavrapoder.services.StreamService")) {
                        stopService(new Intent(MainActivity.this, StreamService.class));
                        toca = "service";
                    }


                    //Incoming call: Pause music
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // Only IDLE resumes playback; an answered call (OFFHOOK) leaves audio paused.
                    // A player stopped during the call stays stopped, and each call resumes only
                    // what it paused.
                    if (toca != null)
                        if (toca.equals("mp") && AudioActivity.mp != null) {
                            // start resumes the player from the position where pause left it.
                            AudioActivity.mp.start();
                        } else if (toca.equals("service")) {
                            // This is a fresh start of the service, because the earlier one was
                            // stopped rather than paused.
                            startService(new Intent(MainActivity.this, StreamService.class));
                        }
                    toca = null;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // With no telephony manager, no listener is registered and calls never affect playback.
        TelephonyManager mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The empty title keeps the activity label off the custom toolbar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        imagePrin = (IconicsImageView) findViewById(R.id.image_prin);
        container = (FrameLayout) findViewById(R.id.container);
        radio = (IconicsImageView) findViewById(R.id.radio);
        tv = (IconicsImageView) findViewById(R.id.tv);
        // Radio and tv listeners read drawerBuild, which is only assigned further down; this works
        // because clicks can only arrive after onCreate has returned.
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE frees the splash image's layout space so the container can take it.
                imagePrin.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                Fragment fragment = new Audio();
                // Only the radio path sets the background drawable; the tv path leaves the
                // container background as it was.
                container.setBackground(ContextCompat.getDrawable(v.getContext(), R.drawable.background));
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace removes whatever fragment the container holds, so only one screen is
                // shown at a time.
                transaction.replace(R.id.container, fragment);
                transaction.commit();
                drawerBuild.closeDrawer();
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePrin.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                Fragment fragment = new VideoAoVivo();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, fragment);
                transaction.commit();
                drawerBuild.closeDrawer();
            }
        });
        bt_face = (IconicsImageView) findViewById(R.id.face);
        bt_youtube = (IconicsImageView) findViewById(R.id.tube);
        bt_insta = (IconicsImageView) findViewById(R.id.insta);
        bt_compartilhar = (IconicsImageView) findViewById(R.id.link);
        bt_share = (IconicsImageView) findViewById(R.id.share);
        // The activity is the drawer's item listener, so onItemClick receives the position of each
        // item in the order they are added below.
        drawerBuild = new DrawerBuilder().withActivity(this)
                .withRootView(R.id.container_drawer)
                .withOnDrawerItemClickListener(this)
                .withActionBarDrawerToggleAnimated(true)
                .withDrawerGravity(Gravity.START)
                .withDisplayBelowStatusBar(false)
                .withTranslucentStatusBar(true)
                .withSliderBackgroundColorRes(R.color.colorPrimaryDarkTwoTransparent)
                .withTranslucentNavigationBar(true)
                .withCloseOnClick(true)
                .withDrawerLayout(R.layout.drawertest)
                .build();
        drawerBuild.setOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
            @Override
            public boolean onNavigationClickListener(View view) {
                Log.e("ENTROU", "onNavigationClickListener: ");

                // Returning false reports the navigation click as not handled.
                return false;
            }
        });
        // The order of these three addItem calls fixes positions 0, 1 and 2 that onItemClick
        // switches on; reordering them changes which fragment each item opens. Items are not
        // selectable, so none stays highlighted.
        drawerBuild.addItem(new CustomPrimaryItem().withName("Ministrações de Áudio").withIcon(CustomFont.Icon.fez_radio_dois).withTextColorRes(android.R.color.white)
                .withIconColorRes(android.R.color.white).withSelectable(false));
        drawerBuild.addItem(new CustomPrimaryItem().withName("Ministrações de Video").withIcon(CustomFont.Icon.fez_tele).withTextColorRes(android.R.color.white)
                .withIconColorRes(android.R.color.white).withSelectable(false));
        drawerBuild.addItem(new CustomPrimaryItem().withName("Contato").withIcon(FontAwesome.Icon.faw_envelope).withTextColorRes(android.R.color.white)
                .withIconColorRes(android.R.color.white).withSelectable(false));
        // final so the listeners below can recolor it. Its tint tracks the drawer: white when
        // closed, colorPrimary when open.
        final IconicsImageView iconicsImageView = (IconicsImageView) findViewById(R.id.icon_drawer);
        iconicsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerBuild.isDrawerOpen()) {
                    drawerBuild.closeDrawer();
                    iconicsImageView.getIcon().colorRes(android.R.color.white);
                } else {
                    drawerBuild.openDrawer();
                    iconicsImageView.getIcon().colorRes(R.color.colorPrimary);
                }
            }
        });
        // The toggle is replaced only to recolor the icon when a drag ends fully closed (offset 0)
        // or fully open (offset 1); an offset such as 0.5 leaves the color unchanged.
        drawerBuild.setActionBarDrawerToggle(new ActionBarDrawerToggle(this, drawerBuild.getDrawerLayout(), R.string.material_drawer_open, R.string.material_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (slideOffset == 0)
                    iconicsImageView.getIcon().colorRes(android.R.color.white);
                else if (slideOffset == 1)
                    iconicsImageView.getIcon().colorRes(R.color.colorPrimary);
                Log.e(String.valueOf(slideOffset), "onDrawerSlide: ");
            }
        });
        bitmap = new IconicsDrawable(this, FontAwesome.Icon.faw_play).colorRes(android.R.color.white).toBitmap();
        bt_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                final String facebookUrl = "https://www.facebook.com/comunidadeexemplo";
                try {
                    Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception ignored) {
                    intent.setData(Uri.parse("https://www.facebook.com/comunidadeexemplo"));
                    startActivity(intent);
                }
            }
        });
        bt_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Instagram intent is built by newInstagramProfileIntent below, which falls
                // back to the web URL when the app is missing.
                startActivity(newInstagramProfileIntent(getPackageManager(),"https://www.instagram.com/comunidadeexemplo"));
            }
        });
        bt_youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                final String youtubePageURL = "https://www.youtube.com/user/canalexemplo";
                try {
                    Uri uri = Uri.parse(youtubePageURL);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception ignored) {
                    intent.setData(Uri.parse(youtubePageURL));
                    startActivity(intent);
                }
            }
        });
        bt_compartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://comunidade.example"));
                startActivity(intentWeb);
            }
        });
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chooser is shown each time so the user picks the target app. The subject and
                // body go in as the standard extras.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Conheça a igreja Comunidade Exemplo: " + "http://comunidade.example" + " ";
                String shareSub = "Comunidade Exemplo";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Compartilhar via"));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated or closed screen leaves no call listener behind.
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Fragment fragment = null;
        // Audio and video lists share the dark background; contact keeps whatever background the
        // container already has. Here the splash image becomes INVISIBLE, keeping its space, and
        // the drawer is not closed.
        if (id == R.id.audio) {
            fragment = new Ministracao();
            imagePrin.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else if (id == R.id.video) {
            fragment = new Video();
            imagePrin.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else if (id == R.id.contato) {
            fragment = new Contato();
            imagePrin.setVisibility(View.INVISIBLE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated here; returning true keeps the options menu enabled.
        super.onCreateOptionsMenu(menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment = null;
        // The micro and tele ids open the same fragments as the radio and tv buttons, with the
        // same background rule.
        if (item.getItemId() == R.id.micro) {
            fragment = new Audio();
            imagePrin.setVisibility(View.INVISIBLE);
            container.setBackground(ContextCompat.getDrawable(this, R.drawable.background));
        } else if (item.getItemId() == R.id.tele) {
            fragment = new VideoAoVivo();
            imagePrin.setVisibility(View.INVISIBLE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
        drawerBuild.closeDrawer();
        return true;
    }

    @Override
    public void onBackPressed() {
        // When Video.full equals 1, back behaves normally. Any other value, for example 0, only
        // takes the player out of fullscreen and the activity stays.
        if (Video.full == 1) {
            super.onBackPressed();
        } else {
            player.setFullscreen(false);
        }
    }

    //Instagram

    public static Intent newInstagramProfileIntent(PackageManager pm, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.instagram.android", 0);
            if (packageInfo != null) {

                // Only one trailing slash is removed before the username is cut out.
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                final String username = url.substring(url.lastIndexOf("/") + 1);
                intent.setData(Uri.parse("http://instagram.com/_u/" + username));
                intent.setPackage("com.instagram.android");
                return intent;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        intent.setData(Uri.parse(url));
        return intent;
    }

    //Drawer Item

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        // Position is the index in the order items were added in onCreate: 0 is the audio list, 1
        // the video list and 2 the contact page. All three hide the splash image with GONE and
        // show the container.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new Ministracao();
                imagePrin.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                container.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                break;
            case 1:
                fragment = new Video();
                imagePrin.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                container.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                break;
            case 2:
                fragment = new Contato();
                imagePrin.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
        drawerBuild.closeDrawer();
        return true;
    }

    @Override
    public void onClick(View v) {

        // Handles views with ids tex_radio and tex_tv and opens the same fragments as the radio
        // and tv buttons. Unlike them, it leaves the container's visibility unchanged and hides
        // the splash image with INVISIBLE.
        Fragment fragment = null;
        if (v.getId() == R.id.tex_radio) {
            fragment = new Audio();
            imagePrin.setVisibility(View.INVISIBLE);
            container.setBackground(ContextCompat.getDrawable(this, R.drawable.background));
        } else if (v.getId() == R.id.tex_tv) {
            fragment = new VideoAoVivo();
            imagePrin.setVisibility(View.INVISIBLE);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
        drawerBuild.closeDrawer();
    }
}

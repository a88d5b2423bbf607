/*
 * Sample screen for trying banner creation: the user picks a market, zone and channel from three
 * spinners, types a game code and sets a theme toggle, then presses one of four buttons that each
 * create a banner at a different position. Every button handler reads the current inputs, builds a
 * fresh SettingConfig whose only varying part is the zone, and calls Banner.create with the main
 * layout, the shared listener and the mapped market type. The listener is built in onCreate before
 * any button is wired. On success it picks the default image from the toggle and shows the banner;
 * on failure it logs the result message. Spinner values are mapped purely by position, so the
 * order of the array resources must match the switch cases.
 */
package net.zalvovan.m.banner.sample;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import net.zalvovan.m.banner.Banner;
import net.zalvovan.m.banner.BannerCreateListener;
import net.zalvovan.m.banner.R;
import net.zalvovan.m.gmc2.SettingConfig;
import net.zalvovan.m.platform.api.Result;

public class MainActivity extends Activity {

    Spinner marketSpinner;
    Spinner zoneSpinner;
    Spinner channelSpinner;
    EditText gameCodeEditText;
    ToggleButton themeToggle;

    /**
     * Both are overwritten on every button press and only hold the inputs of the latest request.
     */
    String gameCode;
    SettingConfig config;

    RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests a full-screen window, hiding the status bar for this activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        marketSpinner = (Spinner) findViewById(R.id.spinner_market);
        // Items come from the market_info array, and getMarketType turns the selected index 0 to 4
        // into a market enum, so reordering the array changes which market is sent.
        ArrayAdapter<CharSequence> marketItems = ArrayAdapter.createFromResource(this, R.array.market_info, android.R.layout.simple_spinner_item);
        marketItems.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        marketSpinner.setAdapter(marketItems);

        zoneSpinner = (Spinner) findViewById(R.id.spinner_zone);
        // The index order of zone_info must match getZoneType, where positions 0 to 3 become dev,
        // alpha, beta and real.
        ArrayAdapter<CharSequence> zoneItems = ArrayAdapter.createFromResource(this, R.array.zone_info, android.R.layout.simple_spinner_item);
        zoneItems.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zoneSpinner.setAdapter(zoneItems);

        channelSpinner = (Spinner) findViewById(R.id.spinner_channel);
        // The index order of channel_info must match getChannelType, which sends the index itself
        // as a string.
        ArrayAdapter<CharSequence> channelItems = ArrayAdapter.createFromResource(this, R.array.channel_info, android.R.layout.simple_spinner_item);
        channelItems.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner.setAdapter(channelItems);

        gameCodeEditText = (EditText) findViewById(R.id.gameCodeEditText);

        themeToggle = (ToggleButton) findViewById(R.id.themeToggle);

        // One listener serves all four buttons; it is assigned here so the field is set before any
        // click can pass it to Banner.create.
        bannerCreateListener = new BannerCreateListener() {
            @Override
            public void onCreate(Result result) {
                if (result.isSuccess()) {
                    // The toggle is read when the result arrives, not when the button was pressed,
                    // so a change in between decides the image; checked means black, unchecked
                    // means white.
                    if (themeToggle.isChecked()) {
                        Banner.setBannerDefaultImage(Banner.BannerDefaultImage.BLACK);
                    } else {
                        Banner.setBannerDefaultImage(Banner.BannerDefaultImage.WHITE);
                    }
                    Banner.showBanner();
                } else {
                    // On failure nothing is shown; only the message from the Result is logged.
                    Log.e("MainActivity", "Banner create failed: " + result.getMessage());
                }
            }
        };

        relativeLayout = (RelativeLayout) findViewById(R.id.main_layout);

        Button topPortraitButton = (Button) findViewById(R.id.topPortrait);
        topPortraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game code is taken exactly as typed, with no trimming or empty check.
                gameCode = gameCodeEditText.getText().toString();
                // Only the zone comes from the UI; the other three arguments are fixed strings
                // shared by all four buttons.
                config = new SettingConfig("banner", "ko_kr", "Android_v1.3.0", getZoneType(zoneSpinner));
                // The four handlers differ only in the BannerLocation passed here; the null
                // argument is passed the same way by each.
                Banner.create(MainActivity.this, Banner.BannerLocation.TOP_PORTRAIT, relativeLayout,
                        gameCode, getChannelType(channelSpinner), null, config, bannerCreateListener, getMarketType(marketSpinner));
            }
        });
        Button topLandscapeButton = (Button) findViewById(R.id.topLandscape);
        topLandscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameCode = gameCodeEditText.getText().toString();
                config = new SettingConfig("banner", "ko_kr", "Android_v1.3.0", getZoneType(zoneSpinner));
                Banner.create(MainActivity.this, Banner.BannerLocation.TOP_LANDSCAPE, relativeLayout,
                        gameCode, getChannelType(channelSpinner), null, config, bannerCreateListener, getMarketType(marketSpinner));
            }
        });
        Button bottomPortraitButton = (Button) findViewById(R.id.bottomPortrait);
        bottomPortraitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameCode = gameCodeEditText.getText().toString();
                config = new SettingConfig("banner", "ko_kr", "Android_v1.3.0", getZoneType(zoneSpinner));

                Banner.create(MainActivity.this, Banner.BannerLocation.BOTTOM_PORTRAIT, relativeLayout,
                        gameCode, getChannelType(channelSpinner), null, config, bannerCreateListener, getMarketType(marketSpinner));
            }
        });
        Button bottomLandscapeButton = (Button) findViewById(R.id.bottomLandscape);
        bottomLandscapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameCode = gameCodeEditText.getText().toString();
                config = new SettingConfig("banner", "ko_kr", "Android_v1.3.0", getZoneType(zoneSpinner));
                Banner.create(MainActivity.this, Banner.BannerLocation.BOTTOM_LANDSCAPE, relativeLayout,
                        gameCode, getChannelType(channelSpinner), null, config, bannerCreateListener, getMarketType(marketSpinner));
            }
        });


    }

    /**
     * Holds the last computed channel; callers here use only the return value.
     */
    private String channelType;
    /**
     * Maps spinner positions 0 to 3 to the strings "0" to "3", so position 2 yields "2". Any other
     * position, such as -1 when nothing is selected, returns an empty string.
     */
    public String getChannelType(Spinner spinner) {

        int currentPosition = spinner.getSelectedItemPosition();
        channelType = "";

        switch(currentPosition){
            case 0:
                channelType = "0";
                break;
            case 1:
                channelType = "1";
                break;
            case 2:
                channelType = "2";
                break;
            case 3:
                channelType = "3";
                break;
        }
        return channelType;
    }

    private Banner.MarketValuesType marketType;

    /**
     * Maps positions 0 to 4 to MVT_GOOGLE, MVT_TSTORE, MVT_OLLEH, MVT_NSTORE and MVT_UPLUS. Unlike
     * the other mappers, it does not reset the field first. An unmatched position therefore
     * returns the previous call's result, or null on the very first call.
     */
    public Banner.MarketValuesType getMarketType(Spinner spinner) {
        int currentPosition = spinner.getSelectedItemPosition();

        switch(currentPosition){
            case 0:
                marketType = Banner.MarketValuesType.MVT_GOOGLE;
                break;
            case 1:
                marketType = Banner.MarketValuesType.MVT_TSTORE;
                break;
            case 2:
                marketType = Banner.MarketValuesType.MVT_OLLEH;
                break;
            case 3:
                marketType = Banner.MarketValuesType.MVT_NSTORE;
                break;
            case 4:
                marketType = Banner.MarketValuesType.MVT_UPLUS;
                break;
        }
        return marketType;
    }

    private String zoneType;
    /**
     * Maps positions 0 to 3 to "dev", "alpha", "beta" and "real", which become the zone of the
     * SettingConfig; any other position gives an empty string.
     */
    public String getZoneType(Spinner spinner) {

        int currentPosition = spinner.getSelectedItemPosition();
        zoneType = "";

        switch(currentPosition){
            case 0:
                zoneType = "dev";
                break;
            case 1:
                zoneType = "alpha";
                break;
            case 2:
                zoneType = "beta";
                break;
            case 3:
                zoneType = "real";
                break;
        }

        return zoneType;
    }

    /**
     * Set once in onCreate and shared by every banner request from this screen.
     */
    BannerCreateListener bannerCreateListener;

}

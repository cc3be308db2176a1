package searchwith.smartbrowser.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;

import searchwith.smartbrowser.R;
import searchwith.smartbrowser.helpers.shareUrl;

public class ActivityScanQR extends Activity implements QRCodeReaderView.OnQRCodeReadListener{

    /**
     * Flash toggle state: at 0 the next tap turns the torch on and sets 1; at 1 the next tap turns
     * it off and sets 0.
     */
    int flashlight = 0;

    private QRCodeReaderView qrCodeReaderView;

    ImageButton btnFlash;

    ImageView ivClose, ivPhotoFinder;

    TextView  tvQrResult, tvGoToSite, tvFindWeb, tvCopy;

    FrameLayout layoutQrResult;

    ImageButton btnShareQR;


    /**
     * Request code matched in onRequestPermissionsResult to recognize the camera request.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    String mPermission = Manifest.permission.CAMERA;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);

        //set this class to be the receiver class of the read event
        qrCodeReaderView = findViewById(R.id.menuQrCodeAct);
        qrCodeReaderView.setOnQRCodeReadListener(this);
        qrCodeReaderView.setQRDecodingEnabled(true);
        // Autofocus is retriggered every 2000 ms while scanning.
        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.setTorchEnabled(true);
        qrCodeReaderView.setFrontCamera();
        qrCodeReaderView.setBackCamera();
        qrCodeReaderView.startCamera();

        layoutQrResult = findViewById(R.id.layoutQrResult);
        tvQrResult = findViewById(R.id.tvQrResult);
        tvGoToSite = findViewById(R.id.tvGoToSite);
        tvFindWeb = findViewById(R.id.tvFindWeb);
        tvCopy = findViewById(R.id.tvCopy);
        ivClose = findViewById(R.id.ivClose);
        ivPhotoFinder =findViewById(R.id.ivPhotoFinder);
        btnFlash = findViewById(R.id.btnFlash);
        btnShareQR = findViewById(R.id.btnShareUrl);

        // The first close action simply exits; onQRCodeRead later replaces it with a restart.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        btnFlash.setOnClickListener(new View.OnClickListener() {
           @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                if (flashlight == 0){
                    flashlight = 1;
                    qrCodeReaderView.setTorchEnabled(true);
                    Toast.makeText(ActivityScanQR.this, "ON", Toast.LENGTH_SHORT).show();
                }
                else if (flashlight == 1){
                    flashlight = 0;
                    qrCodeReaderView.setTorchEnabled(false);
                    Toast.makeText(ActivityScanQR.this, "OFF", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:

                // Exactly one permission was requested, so exactly one granted result is required.
                // An empty array, as from an interrupted request, counts as a denial and closes
                // the scanner, which cannot work without the camera.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // onResume is called directly to restart the camera and reset the UI. Its
                    // getPermission call does nothing once the permission is granted.
                    onResume();

                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Called with the decoded text and the corner points, which are not used here.
     */
    @Override
    public void onQRCodeRead(final String text, PointF[] points) {

        qrCodeReaderView.setQRDecodingEnabled(true);
        // Stopping the camera keeps further reads from overwriting the result while the panel is
        // shown.
        qrCodeReaderView.stopCamera();

        layoutQrResult.setVisibility(View.VISIBLE);
        // Hidden first; the scheme check below decides whether it reappears.
        tvGoToSite.setVisibility(View.GONE);
        ivPhotoFinder.setVisibility(View.GONE);
        btnFlash.setVisibility(View.GONE);
        btnShareQR.setVisibility(View.VISIBLE);

        tvQrResult.setText(text);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Finishes and starts the same intent with no animation, which brings back an
                    // empty scanner.
                    Intent intent = getIntent();
                    finish();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
            }
        });

        btnShareQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the decoded text and the clicked view to the shareUrl helper.
                shareUrl.sendMessage(text, v);
            }
        });

        qrCodeReaderView.setAutofocusInterval(2000L);
        qrCodeReaderView.forceAutoFocus();
        qrCodeReaderView.setFrontCamera();
        qrCodeReaderView.setBackCamera();


        if (!text.toLowerCase().startsWith("http://") && !text.toLowerCase().startsWith("https://")) {

            tvGoToSite.setVisibility(View.GONE);
            tvCopy.setVisibility(View.VISIBLE);
            tvFindWeb.setVisibility(View.VISIBLE);
            
        }
        else {

            tvGoToSite.setVisibility(View.VISIBLE);
            tvCopy.setVisibility(View.VISIBLE);
            tvFindWeb.setVisibility(View.GONE);
        }

        tvGoToSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // The raw decoded text is passed as the "WebSearchUrl" extra, and the scanner
                // closes.
                Intent intent = new Intent(context, BookmarkActivity.class);
                intent.putExtra("WebSearchUrl", text);
                startActivity(intent);
                finish();
            }
        });

        tvFindWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();
                Intent intentWorldSearch = new Intent(context, ActivitySearchEngine.class);
                // Non-link text is sent as the "name" extra to ActivitySearchEngine for a web
                // search.
                intentWorldSearch.putExtra("name", text);
                startActivity(intentWorldSearch);
                finish();
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the decoded text on the clipboard as plain text under the label "label".
                android.content.ClipData clip = android.content.ClipData.newPlainText("label", text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ActivityScanQR.this, "Copied", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, right after onCreate has already started the
        // camera.
        qrCodeReaderView.startCamera();

        layoutQrResult.setVisibility(View.GONE);
        ivPhotoFinder.setVisibility(View.VISIBLE);
        btnShareQR.setVisibility(View.GONE);
        btnFlash.setVisibility(View.VISIBLE);
        // Restores the plain close action, because a read in a previous foreground period replaced
        // it with a restart.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getPermission();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the camera whenever the activity leaves the foreground and resets the panel to its
        // scanning state.
        qrCodeReaderView.stopCamera();

        layoutQrResult.setVisibility(View.GONE);
        ivPhotoFinder.setVisibility(View.VISIBLE);
        btnShareQR.setVisibility(View.GONE);

    }

    /**
     * Before Android M, permissions are granted at install time, so a runtime request is made only
     * on M and later and only when the permission is missing.
     */
    private void getPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int permission = checkSelfPermission(mPermission);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{mPermission}, REQUEST_CODE_PERMISSION);
            }
        }
    }
}

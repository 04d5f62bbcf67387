/*
 * Records a short camera clip with microphone audio, plays it back, and uploads it as a Base64
 * document attached to either a work order or a task. The surface callbacks own the camera:
 * surfaceCreated opens it and starts the preview, surfaceChanged restarts the preview, and
 * surfaceDestroyed releases it. The Start footer button calls startRecording, which hands the
 * unlocked camera to a fresh MediaRecorder writing to a temp file. Stop calls stopRecording, which
 * relocks the camera and sets audioCaptured, and then replays the clip. Save opens a dialog whose
 * name and comment go to sendAudioToServer, which uploads only once audioCaptured is true.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.Base64;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class VideoCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final LogService log = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = VideoCaptureActivity.class.getName();

    /**
     * Set only after recorder.stop succeeds and cleared at each new start; playBack and
     * sendAudioToServer both do nothing while it is false, so a failed or unfinished recording is
     * neither played nor uploaded.
     */
    public boolean audioCaptured = false;
    private MediaRecorder recorder;
    /**
     * Created by the first startRecording that finds storage mounted and then kept, so every later
     * recording in this activity overwrites the same temp file.
     */
    private File sampleFile = null;
    private TextView audioTextView;
    /**
     * 20000 ms is 20 seconds; together with maxFileSizeInBytes (500000 bytes) these are the limits
     * handed to MediaRecorder, which ends the recording at whichever is reached first.
     */
    private final int maxDurationInMs = 20000;
    private final long maxFileSizeInBytes = 500000;
    private final int videoFramesPerSecond = 15;
    private static final int DOC_SAVE_DIALOG_ID = 8;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * Records whether camera.startPreview has run, so surfaceChanged stops a preview only when one
     * is running.
     */
    private boolean previewRunning;
    /**
     * Opened in surfaceCreated and released in surfaceDestroyed; startRecording unlocks it for
     * MediaRecorder, and stopRecording and the start failure paths lock it again.
     */
    private Camera camera;
    /**
     * sendAudioToServer prefers workOrder when both extras are present, so at most one target
     * receives the upload.
     */
    private ParcelableWorkOrder workOrder = null;
    private ParcelableTask task = null;

    @Override
    protected void createUI() {
        layoutId = R.layout.video_cap;
        setContentView(layoutId);

        // Runs before the recorder and the extras are set up; for any query type other than the
        // two add-document types, updateFields wires up the surface and the footer buttons.
        updateFields(queryResult);

        // startRecording releases and replaces this recorder before each recording, and onDestroy
        // releases whichever one is current.
        recorder = new MediaRecorder();
        
        // Extras are optional; without either key both targets stay null and Save uploads nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("workOrder")) {
                workOrder = (ParcelableWorkOrder)bundle.getParcelable("workOrder");
            }
            if (bundle.containsKey("task")) {
                task = (ParcelableTask)bundle.getParcelable("task");
            }
        }
    }

    /**
     * Returns the contents of the file in a byte array.
     * 
     * @param file
     *            File this method should read
     * @return byte[] Returns a byte[] array of the contents of the file
     */
    public byte[] getBytesFromFile(File file) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // file.length is cast to int, so the whole file must fit in one array. The loop keeps
            // reading because read may return fewer bytes than asked for, and it stops at end of
            // stream, when read returns -1.
            int len = (int) file.length();
            byte[] image = new byte[len];
            int offset = 0;
            int numRead;
            while (offset < len && (numRead = in.read(image, offset, len - offset)) >= 0) {
                offset += numRead;
            }

            // A short read, for example a file that shrinks from 1000 to 800 bytes during the
            // read, leaves offset at 800, which is below 1000. It is reported as an error instead
            // of returning an array with 200 zero bytes at the end.
            if (offset < image.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }
            return image;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Builds a document from the recorded clip and starts a BaseAsyncTask request. The
     * add-document query types used here are the ones updateFields answers with a confirmation
     * toast.
     */
    private void sendAudioToServer(String filename, String comment) {
        BaseQueryRequestDTO queryObject = null;
        
        String encodedAudioContent = null;
        if(audioCaptured){
            try {
                // Any read or encode failure is only logged; encodedAudioContent stays null and
                // nothing is sent.
                encodedAudioContent = Base64.encodeBytes(getBytesFromFile(sampleFile));
            } catch (IOException ioe) {
                log.error(LOG_TAG, "Error in encoding audio content", ioe);
            }
        }
        
        if(encodedAudioContent != null){
            ParcelableDocument audio = new ParcelableDocument();
            audio.setDocumentContent(encodedAudioContent);
            audio.setDocumentType(6);
            audio.setExtension("mp4");
            audio.setName(filename);
            audio.setNote(comment);
            audio.setVisibleByCustomer(false);
            // With neither a work order nor a task set, queryObject stays null and the encoded
            // document is dropped.
            if (workOrder != null) {
                queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT);
                queryObject.addAttribute("workOrderId", workOrder.getWorkOrderId());
            } else if (task != null) {
                queryObject = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT);
                queryObject.addAttribute("taskId", task.getTaskId());
            }
            if (queryObject != null) {
                queryObject.addAttribute("document", audio);
                BaseAsyncTask dataRequest = new BaseAsyncTask(this);
    
                dataRequest.execute(queryObject);
            }
        }
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // The two add-document results only show a toast; every other result, including the one
        // passed from createUI, builds the recording screen.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.workOrder_image_added),
                    Toast.LENGTH_SHORT).show();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.task_image_added), Toast.LENGTH_SHORT)
                    .show();
        } else {
            audioTextView = (TextView) findViewById(R.id.video_cap_text);

         // Initiate the Surface Holder properties
            
            surfaceView = (SurfaceView)findViewById(R.id.video_cap_surface);
            surfaceHolder = surfaceView.getHolder();
            // Registering this activity as the callback makes surfaceCreated open the camera, so
            // startRecording depends on the surface having been created first.
            surfaceHolder.addCallback(this);
            // Older Android versions require the push-buffer type for a surface used as a camera
            // or recorder preview; newer versions ignore the setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
         
            footerItems = new FooterItem[3];

            footerItems[0] = new FooterItem(R.drawable.start_selector, PrivateLabelConstantsBO.START.getName(),
                    R.string.icon_text_start, new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startRecording();
                            // The status text is set whatever startRecording returns.
                            audioTextView.setText("Video record in progress");
                        }
                    });

            footerItems[1] = new FooterItem(R.drawable.stop_selector, PrivateLabelConstantsBO.STOP.getName(),
                    R.string.icon_text_stop, new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopRecording();
                            audioTextView.setText("Video record completed");
                            // Playback starts right after stopping; playBack does nothing if stop
                            // failed and audioCaptured stayed false.
                            playBack();
                        }
                    });

            footerItems[2] = new FooterItem(R.drawable.save_selector, PrivateLabelConstantsBO.SAVE.getName(),
                    R.string.icon_text_save, new Button.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // showDialog builds the dialog through onCreateDialog on first use and
                            // reuses it afterwards, so the name and comment fields keep their
                            // earlier text.
                            showDialog(DOC_SAVE_DIALOG_ID);
                        }
                    });

            createActionMenuWithFooterItems();
        }
    }

    public void playBack() {
        if(audioCaptured){
        // MediaPlayer.create prepares the player and returns null if the file cannot be opened;
        // the completion listener releases the player when the clip ends.
        MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(sampleFile));
        if (mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
        }
    }

    public boolean startRecording() {

        String externalStorageState = Environment.getExternalStorageState();
        // Recording needs mounted external storage because the temp file is created in the root of
        // that storage.
        if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
            if (sampleFile == null) {
                File sampleDir = Environment.getExternalStorageDirectory();

                try {
                    sampleFile = File.createTempFile("video_cap", ".mp4", sampleDir);
                } catch (IOException e) {
                    log.error(LOG_TAG, "sdcard access error in recording video");
                    return false;
                }
            }
        } else {
            log.error(LOG_TAG, "SD card is not mounted. It is " + externalStorageState + ".");
            return false;
        }

        try {
        	// The camera must be unlocked before MediaRecorder.setCamera can use it; each failure
        	// path below locks it again so the camera goes back to the preview.
        	camera.unlock();
            if (recorder != null) {
                recorder.release();
            }
            // Cleared before recording, so the old clip in the reused file is not treated as
            // current until stopRecording succeeds.
            audioCaptured = false;
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            
        	// The calls follow MediaRecorder's state order: sources before the output format,
        	// encoders, sizes and limits after it, and prepare before start. Calling them out of
        	// order throws IllegalStateException, which is caught below.
        	recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            recorder.setMaxDuration(maxDurationInMs);
            recorder.setVideoFrameRate(videoFramesPerSecond);
            recorder.setOutputFile(sampleFile.getAbsolutePath());
            // Frames are a fixed 176x144 pixels at 15 per second, whatever preview size
            // surfaceCreated chose.
            recorder.setVideoSize(176,144);
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            recorder.setMaxFileSize(maxFileSizeInBytes);
            recorder.prepare();
            recorder.start();

        } catch (IllegalStateException exception) {
            log.error(LOG_TAG, "Error in video recording" + exception.getMessage(), exception);
            camera.lock();
            return false;
        } catch (IOException exception) {
        	 log.error(LOG_TAG, "Error in video recording" + exception.getMessage(), exception);
             camera.lock();
             return false;
        }
        return true;
    }
    
    

    public void stopRecording() {
        try {
            // stop throws IllegalStateException when no recording is running, for example when
            // Stop is pressed before Start; audioCaptured then stays false.
            recorder.stop();
            audioCaptured = true;
        } catch (IllegalStateException exception) {
            log.error(LOG_TAG, "Error in stopping video recording", exception);
        }
        // The camera is relocked whether or not stop succeeded, which returns it to this
        // activity's preview.
        camera.lock();
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            // Frees the recorder's native resources; the camera itself is released in
            // surfaceDestroyed.
            recorder.release();
            recorder = null;
        }
        super.onDestroy();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DOC_SAVE_DIALOG_ID:
            dialog = new Dialog(this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.doc_save_dialog);

            final Dialog capturedDialog = dialog;
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // WRAP_CONTENT lets the dialog take the size of the doc_save_dialog layout in both
            // directions.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            final EditText nameText = (EditText) dialog.findViewById(R.id.doc_save_name);
            final EditText commentText = (EditText) dialog.findViewById(R.id.doc_save_comment);
            Button cancel = (Button) dialog.findViewById(R.id.doc_save_cancel);
            Button save = (Button) dialog.findViewById(R.id.doc_save_save);
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { 
                	String name = nameText.getText().toString();
                	String comment = commentText.getText().toString();
                    // The name and comment are passed exactly as typed, even when empty; an upload
                    // happens only if a clip was recorded and a target extra was given.
                    sendAudioToServer(name, comment);
                    capturedDialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    capturedDialog.dismiss();
                }

            });
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Initiate the camera when the surface is created
        camera = Camera.open(); 
                    
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
             
            // The first supported size in the list is used; the device decides the order of that
            // list.
            if(previewSizes != null && previewSizes.size() > 0) {
                params.setPreviewSize(previewSizes.get(0).width, previewSizes.get(0).height);
            }
            camera.setParameters(params);
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                previewRunning = true;
            } catch (IOException exception) {
                log.error(LOG_TAG, exception.getMessage());
            }
        } else {
            Toast.makeText(getApplicationContext(),"Camera not available!",Toast.LENGTH_LONG).show();
            finish();
        }
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Restart the camera preview when the surface changes
        if (camera == null) {
            return;
        }
        // The preview is stopped before the parameters and the display change, and then started
        // again.
        if(previewRunning){
            camera.stopPreview();
        }

        Camera.Parameters params = camera.getParameters();
         
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
         
        if(previewSizes != null && previewSizes.size() > 0) {
            params.setPreviewSize(previewSizes.get(0).width, previewSizes.get(0).height);
        }
        camera.setParameters(params);
 
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewRunning = true;
        } catch (IOException exception) {
        	log.error(LOG_TAG, exception.getMessage());
            exception.printStackTrace();
        }
    
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stop the preview and release the camera
        if (camera == null) {
            return;
        }
        // The preview is stopped before the camera is released, so another app or a later
        // surfaceCreated can open the camera.
        camera.stopPreview();
        previewRunning = false; 
        camera.release(); 
	}
	
	
}

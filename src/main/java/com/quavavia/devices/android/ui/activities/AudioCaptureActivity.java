/*
 * Records microphone audio to a fixed file on external storage, plays it back and uploads it as a
 * Base64-encoded document attached to the work order, task or customer passed in the launching
 * intent's extras. The footer drives the flow: start begins recording, stop turns the footer into
 * playback, cancel and save, and save opens a name-and-comment dialog whose button calls
 * sendAudioToServer, which hands a request to BaseAsyncTask. updateFields both builds the initial
 * footer and, for the three add-document query types, reports success and closes the screen. The
 * flag audioCaptured, the output uri, the recorder and the player are shared by recording,
 * playback, upload and onPause.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.util.Base64;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.footer.FooterUtil;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This activity is used for capturing and recording audio
 */
public class AudioCaptureActivity extends BaseActivity
{
  /**
   * One logger shared by all instances, tagged with this class's name.
   */
  private static final LogService log   = AndroidLogFactory.getLogService();
  private static final String LOG_TAG   = AudioCaptureActivity.class.getName();

  /**
   * Set by stopRecording and cleared by the reset branch of updateFields; playBack and
   * sendAudioToServer do nothing with the file while it is false.
   */
  public boolean audioCaptured          = false;
  private TextView audioTextView        = null;

  /**
   * Created in createUI, replaced in startRecording and released in stopRecording and onPause.
   */
  private MediaRecorder recorder        = null;
  /**
   * Player used by playBack; each call releases the previous instance before creating a new one.
   */
  private MediaPlayer mp                = null;
  /**
   * Points at the recording's output file; set in startRecording and read by sendAudioToServer.
   */
  private Uri uri                       = null;
  /**
   * At most one of these three targets is used for upload, checked in the order work order, task,
   * customer.
   */
  private ParcelableWorkOrder workOrder = null;
  private ParcelableTask task           = null;
  private ParcelableCustomer customer   = null;

  /**
   * Passed to showDialog by the save button and matched in onCreateDialog.
   */
  private static final int DOC_SAVE_DIALOG_ID = 8;

  @Override
  protected void createUI()
  {
    layoutId = R.layout.audio_cap_test;
    setContentView(layoutId);
    // Runs before the extras are read, so the footer is built before title or target are known.
    updateFields(queryResult);

    recorder = new MediaRecorder();

    // With no extras there is no target, so sendAudioToServer builds no request.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("workOrder"))
      {
        workOrder = (ParcelableWorkOrder)extras.getParcelable("workOrder");
        // Title takes the form "<short title> <display number>:<capture title>".
        title = getResources().getString(R.string.work_order_short_title) + " " +
            workOrder.getDisplayNumber() + ":" + getResources().getString(R.string.audio_capture_title);
      }

      if (extras.containsKey("task"))
      {
        task = (ParcelableTask)extras.getParcelable("task");
        // Checked after the work order, so when both extras are present the task title replaces
        // the work order title.
        title = getResources().getString(R.string.task_short_title) + " " +
            task.getTaskId() + ":" + getResources().getString(R.string.audio_capture_title);
      }

      if (extras.containsKey("customer"))
      {
        customer = (ParcelableCustomer)extras.getParcelable("customer");
        // The customer name is cut to 15 characters by StringUtil before the capture title is
        // added.
        title = StringUtil.shortenString(customer.getCustomerName(),15) + ":" + getResources().getString(R.string.audio_capture_title);
      }
    }

    useNaturalOrientation = true;
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  /**
   * converts the file into array of bytes
   * @param file - the file to be converted
   * @return the content of the file
   * @throws IOException if the file could not be read completely
   */
  public byte[] getBytesFromFile(File file) throws IOException
  {
    InputStream is      = null;
    byte[] bytes        = null;

    try
    {
      is = new FileInputStream(file);

      // Get the size of the file
      long length = file.length();
      // create the byte array to hold the data
      bytes       = new byte[(int)length];
      // read the bytes in the file
      int offset = 0;
      int numRead = 0;
      // A read may return fewer bytes than asked for, so the offset is advanced until the array is
      // full or read returns -1; a 10-byte file read as 6 then 4 bytes ends with offset 10.
      while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length-offset)) >= 0)
      {
        offset += numRead;
      }
      // Ensure all the bytes have been read in
      if (offset < bytes.length)
      {
        // Reached when the stream ends before the size reported by file.length(), for example if
        // the file shrank while being read.
        throw new IOException("Could not completely read file "+file.getName());
      }
    }
    finally
    {
      // Closes the stream on success and on failure; an IOException from close itself propagates
      // to the caller.
      if (is != null)
      {
        // input stream is closed
        is.close();
      }
    }
    return bytes;
  }

    /**
     * Nothing is sent unless audio was captured, the file was read and encoded, and one target was
     * supplied.
     */
    private void sendAudioToServer(String name, String comment)
    {
        byte[] readable     = null;
        String content      = null;
        File file           = null;

        if (audioCaptured)
        {
            // Read the file to byte array
            try
            {
                file = new File(uri.getPath());
                readable  = getBytesFromFile(file);
                // encode the bytes
                content = Base64.encodeBytes(readable);
            }
            catch (IOException e)
            {
                // Only logged; content stays null, so the upload below is skipped without telling
                // the user.
                log.error(LOG_TAG, "Error in encoding audio content", e);
            }
        }

        if (content != null)
        {
            // Call server
            ParcelableDocument doc = new ParcelableDocument();
            doc.setDocumentContent(content);
            // Fixed type code and extension used for every upload from this screen.
            doc.setDocumentType(5);
            doc.setExtension("mp3");
            doc.setName(name);
            doc.setNote(comment);
            doc.setVisibleByCustomer(false);

            BaseQueryRequestDTO searchRequest = null;
            // When several extras were passed, the work order wins, then the task, then the
            // customer.
            if (workOrder != null)
            {
                searchRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT);
                searchRequest.addAttribute("workOrderId", workOrder.getWorkOrderId());
            }
            else if (task != null)
            {
                searchRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT);
                searchRequest.addAttribute("taskId", task.getTaskId());
            }
            else if (customer != null)
            {
                searchRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_DOCUMENT);
                searchRequest.addAttribute("customerId", customer.getCustomerId());
            }

            if (searchRequest != null)
            {
                searchRequest.addAttribute("document", doc);
                // This local variable hides the task field inside this block.
                BaseAsyncTask task = new BaseAsyncTask(this);
                task.execute(searchRequest);
            }
        }
    }

  @Override
  public void updateFields(BaseQueryResultsDTO result)
  {
    // Each add-document reply shows a target-specific toast and finishes the activity.
    if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT)
    {
      Toast.makeText(getBaseContext(), getResources().getString(R.string.workOrder_audio_added),
          Toast.LENGTH_SHORT).show();
      finish();
    }
    else if(result.getQueryType() == QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT)
    {
      Toast.makeText(getBaseContext(), getResources().getString(R.string.task_audio_added),
          Toast.LENGTH_SHORT).show();
      finish();
    }
    else if(result.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_DOCUMENT)
    {
      Toast.makeText(getBaseContext(), getResources().getString(R.string.customer_audio_added),
          Toast.LENGTH_SHORT).show();
      finish();
    }
    else
    {
      // Any other query type resets the screen: the captured flag and status text are cleared and
      // a three-button footer is rebuilt.
      audioCaptured = false;
      audioTextView = (TextView)findViewById(R.id.audio_cap_test_text);
      audioTextView.setText("");

      // Set up footer for the list screen
      footerItems = new FooterItem[3];
      int startId = getDrawableId("start_selector",R.drawable.start_selector);
      footerItems[0] = new FooterItem(startId, R.string.icon_text_start,
          new View.OnClickListener()
          {
            public void onClick(View v)
            {
              startRecording();
              audioTextView.setText(getResources().getString(R.string.audio_in_progress));
              // Footer slot 0 is start, 1 is stop and 2 is save; while recording only stop is
              // shown.
              setVisibiltyForFooterIcon(0, View.GONE);
              setVisibiltyForFooterIcon(1, View.VISIBLE);
              setVisibiltyForFooterIcon(2,View.GONE);
            }
          }
      );

      // stop recording button
      int stopId = getDrawableId("stop_selector",R.drawable.stop_selector);
      footerItems[1] = new FooterItem(stopId, R.string.icon_text_stop,
          new View.OnClickListener()
          {
            public void onClick(View v)
            {
              // stop recording
              stopRecording();
              // After stopping, slot 0 becomes playback and slot 1 becomes cancel, and save
              // becomes visible.
              audioTextView.setText(getResources().getString(R.string.audio_completed));
              // change the buttons.
              // reset footer's button 0
              int startId = getDrawableId("start_selector",R.drawable.start_selector);
              // Replaces button 0 in place, keeping the start drawable but with the playback
              // label.
              FooterUtil.resetFooter(AudioCaptureActivity.this, 0, startId, R.string.icon_text_playback,
                  new View.OnClickListener()
                  {
                    public void onClick(View v)
                    {
                        playBack();
                    }
                  }
              );
              setVisibiltyForFooterIcon(0, View.VISIBLE);

              // reset footer's button 1
              int backId = getDrawableId("back_selector",R.drawable.back_selector);
              FooterUtil.resetFooter(AudioCaptureActivity.this, 1, backId, R.string.icon_text_cancel, new View.OnClickListener()
              {
                public void onClick(View v)
                {
                  // Rebuilds the screen through updateFields; when queryResult falls to the reset
                  // branch this discards the captured state and restores start, stop and save.
                  updateFields(queryResult);
                }
              });
              setVisibiltyForFooterIcon(1, View.VISIBLE);
              setVisibiltyForFooterIcon(2, View.VISIBLE);
            }
          }
      );

      int saveId = getDrawableId("save_selector",R.drawable.save_selector);
      footerItems[2] = new FooterItem(saveId, R.string.icon_text_save,
              new View.OnClickListener()
              {
                  public void onClick(View v)
                  {
                      // The first call builds the dialog in onCreateDialog; the activity then
                      // reuses that dialog, so typed text remains between showings.
                      showDialog(DOC_SAVE_DIALOG_ID);
                  }
              }
      );

      createFooter();

      // The recording hasn't been started so we will hide the last 2 buttons
      setVisibiltyForFooterIcon(1, View.GONE);
      // Before recording starts only the start button is shown.
      setVisibiltyForFooterIcon(2, View.GONE);
    }
  }

  public void playBack()
  {
    // Needs a finished recording and a known output uri.
    if (audioCaptured && (uri != null))
    {
      // release the previous media player
      if ( mp != null)
      {
        try
        {
          // A stop failure is ignored because the player is released right after.
          if(mp.isPlaying())
          {
            mp.stop();
          }
        }
        catch(Throwable t)
        {
          // Ignore exceptions
        }
        mp.release();
      }

      // Must name the same file that startRecording writes; the two paths are built separately and
      // have to stay in sync.
      String BASE_PATH  = Environment.getExternalStorageDirectory()+"/audio_cap_test.mp3";
      File file         = new File(BASE_PATH);
      mp       = new MediaPlayer();
      FileInputStream fileInputStream =null;
      try
      {  //Using the filepath get the stream for the recorded file
        fileInputStream = new FileInputStream(file);
        //set the datasource
        mp.setDataSource(fileInputStream.getFD());
        //prepare the object
        mp.prepare();
        // play the file
        mp.start();
      }
      catch (Throwable t)
      {
          // The throwable is not logged; mp keeps the failed player, so the next call or onPause
          // releases it.
          log.error(LOG_TAG, "Exception in playback");
      }
      finally
      {
        try
        {
          if (fileInputStream!=null)
          {
            fileInputStream.close();
          }
        }
        catch (Throwable t)
        {
          //Ignore close exception
        }
      }
    }
  }

  public void startRecording()
  {
    if (recorder != null)
    {
      recorder.release();
    }
    // MediaRecorder needs this order: audio source, output format, encoder, output file, then
    // prepare and start.
    recorder         = new MediaRecorder();
    // set the audio source as the microphone
    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
    recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
    // use AMR narrowband audio encoder
    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
    String BASE_PATH    = Environment.getExternalStorageDirectory()+"/audio_cap_test.mp3";
    File file = new File(BASE_PATH);
    // Set before prepare, so the uri exists even if preparing fails.
    uri = Uri.fromFile(file);
    // set output file
    recorder.setOutputFile(file.getAbsolutePath());


    try
    {
      recorder.prepare();
    }
    catch (IllegalStateException ise)
    {
        log.error(LOG_TAG, "error in recording audio");
        // On a prepare failure start is skipped and audioCaptured is left unchanged.
        return;
    }
    catch (IOException ioe)
    {
        log.error(LOG_TAG, "error in recording audio");
        return;
    }

    recorder.start();
  }

  public void stopRecording()
  {
    if (recorder!= null)
    {
      // Set before stop, so the flag is true even when stop throws.
      audioCaptured =true;
      try
      {
        // MediaRecorder.stop throws a RuntimeException when no valid audio was recorded, for
        // example when stop follows start too closely.
        recorder.stop();
      }
      catch (RuntimeException e)
      {
        log.error(LOG_TAG, "error in stopping audio recording");
      }
      recorder.release();
    }
  }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        // Only DOC_SAVE_DIALOG_ID is built here; other ids go to the base class.
        switch(id) {
            case DOC_SAVE_DIALOG_ID:
                dialog = new Dialog(this,R.style.searchDlgTheme);
                dialog.setContentView(R.layout.doc_save_dialog);

                // get the screen size
                DisplayMetrics metrics = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                // Lets the dialog size itself to its content.
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;

                final EditText nameText = (EditText) dialog.findViewById(R.id.doc_save_name);
                final EditText commentText = (EditText) dialog.findViewById(R.id.doc_save_comment);
                Button cancelButton = (Button) dialog.findViewById(R.id.doc_save_cancel);
                Button saveButton = (Button) dialog.findViewById(R.id.doc_save_save);

                saveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String name = nameText.getText().toString();
                        String comment = commentText.getText().toString();

                        // getText().toString() does not return null, so in practice this replaces
                        // an empty name with the default resource string; the comment is handled
                        // the same way.
                        if (name == null || name.length() <= 0)
                        {
                            name = getResources().getString(R.string.audio_capture_name);
                        }

                        if (comment == null || comment.length() <= 0)
                        {
                            comment = getResources().getString(R.string.audio_capture_comment);
                        }

                        // Upload starts before the dialog is dismissed; the dialog object is kept
                        // for reuse.
                        sendAudioToServer(name, comment);
                        dialog.dismiss();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

  @Override
  public void onPause()
  {
    // Releasing here frees the microphone and player when the activity leaves the foreground.
    super.onPause();
    if(recorder != null)
    {
      recorder.release();
    }

    if ( (mp != null) )
    {
      try
      {
        // isPlaying can throw IllegalStateException in an invalid player state; this is logged and
        // release still runs.
        if(mp.isPlaying())
        {
          mp.stop();
        }
      } 
      catch (Exception e)
      {
        log.error(LOG_TAG, "Error in mediaPlayer state");
      }
      mp.release();
    }
  }
}

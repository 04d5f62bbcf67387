/*
 * Composes and sends a message to users or groups picked from a list loaded from the server.
 * createUI asks for the recipient list, and the QUERY_GET_MESSAGE_USER_LIST result in updateFields
 * binds the views, restores any saved draft, builds the cancel and send footer and prepares the
 * multi-choice recipient dialog. The dialog and the send handler share the options and selections
 * arrays, whose indexes follow the order of recipients. Sending issues QUERY_ADD_MESSAGE, and its
 * result shows a toast and closes the activity.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

public class NewMessageActivity extends BaseActivity {

    /**
     * Recipient names shown in the dialog, at the same indexes as recipients.
     */
    protected CharSequence[] options = null;
    /**
     * Checked state per recipient, at the same indexes as recipients; created once and then
     * reused, so picks survive a repeated list result.
     */
    protected boolean[] selections = null;
    protected boolean sent = false;
    List<ParcelableRecipient> recipients = null;

    /**
     * Draft snapshot taken by saveActivityData and reapplied when the recipient list arrives.
     */
    protected ParcelableMessage savedMessage = null;
    /**
     * Text of the recipients field (names joined by ";") kept with the draft.
     */
    protected String toListString = null;

    private TextView senderText;
    private TextView subjectText;
    private EditText messageText;
    private Button recipientsButton;


    @Override
    protected void createUI() {
        layoutId = R.layout.new_message;
        setContentView(layoutId);
        title = getResources().getString( R.string.new_message_title );

        getRecipients();
    }

    protected void sendMessage(final ParcelableMessage m, final List<String>toList){
        final BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_MESSAGE);
        query.addAttribute("message", m);
        query.addAttribute("toList", toList);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(query);
    }

    /**
     * Shows the sent toast and closes without checking the result status.
     */
    protected void updateSendMessage(BaseQueryResultsDTO queryResult){
        final Toast toast = Toast.makeText(getBaseContext(),
                getResources().getString( R.string.new_message_sent ),
                Toast.LENGTH_SHORT);
        toast.show();
        finish();
    }


    protected void getRecipients(){
        final BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_MESSAGE_USER_LIST);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(query);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResult){
        if ( queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_MESSAGE_USER_LIST ){
            this.queryResult = queryResult;

            final ListQueryResultsDTO results = (ListQueryResultsDTO)queryResult;
            final List<ParcelableRecipient> list = results.getList();
            recipients = list;

            senderText = (TextView) findViewById( R.id.new_message_sender );
            subjectText = (TextView) findViewById( R.id.new_message_subject );
            messageText = (EditText) findViewById( R.id.new_message_content );
            recipientsButton = (Button) findViewById( R.id.button_recipients );

            // Restores the draft; toListString only puts back the displayed names, while the picks
            // themselves live in selections.
            if ( savedMessage != null ){
                messageText.setText( savedMessage.getMessage() );
                subjectText.setText( savedMessage.getSubject() );
            }
            if ( toListString != null ){
                senderText.setText( toListString );
            }

            footerItems = new FooterItem[2];
            footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel,
                    OnClickListenerUtil.createBackViewOnClickListener(this));

            footerItems[1] = new FooterItem( getDrawableId("send_selector", R.drawable.send_selector), R.string.icon_text_send,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        //hide keyboard
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        if ( getCurrentFocus() != null ){
                            inputManager.hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    0);
                        }

                        final ParcelableMessage message = new ParcelableMessage();
                        String messageString = messageText.getText().toString();
                        String subjectString = subjectText.getText().toString();
                        message.setMessage(messageString);
                        message.setSubject(subjectString);
                        List<String>toList=new ArrayList<String>();
                        int i=0;
                        // Walks recipients in order with index i into selections, and a null list
                        // yields no recipients. For example, a checked group with id 14 and a
                        // checked user with id 7 give ["G14", "U7"].
                        for ( ParcelableRecipient parcelableRecipient : recipients != null ? recipients : new ArrayList<ParcelableRecipient>() ){
                            if ( selections[i]==true ){
                                String recipientString;
                                // type 2 is a group, anything else a user
                                if ( parcelableRecipient.getType() == 2 ){
                                    recipientString="G";
                                }
                                else{
                                    recipientString="U";
                                }
                                recipientString=recipientString+parcelableRecipient.getId();

                                toList.add( recipientString );
                            }
                            i++;
                        }

                        // Only the body is required; an empty subject or an empty recipient list
                        // is still sent.
                        if ( messageString.length()>0 ){
                            sendMessage( message, toList );
                        }else{
                            Toast toast = Toast.makeText(getBaseContext(),
                                    getResources().getString( R.string.message_reply_invalid_input ),
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });

            createFooter();

            if ( recipients != null ){
                if ( recipients.size()>0 ){
                    options = new CharSequence[recipients.size()];
                    int i = 0;
                    for ( ParcelableRecipient parcelableRecipient : recipients ){

                        options[i] = parcelableRecipient.getName();
                        i++;
                    }


                    // An existing array is kept, so earlier picks are not cleared when the list
                    // result arrives again.
                    if ( selections == null ){
                        selections = new boolean[recipients.size()];
                    }

                    recipientsButton.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            // The dialog gets the selections array itself as its checked items and
                            // records taps in it, which is why DialogSelectionClickHandler does
                            // nothing.
                            final AlertDialog.Builder builder = new AlertDialog.Builder(NewMessageActivity.this);
                            builder.setTitle( getResources().getString(R.string.recipientsDialog_title) )
                                .setMultiChoiceItems(options, selections, new DialogSelectionClickHandler())
                                .setPositiveButton("OK", new DialogButtonClickHandler( recipients ))
                                .create();
                            builder.show();
                        }
                    });
                }
            }
        }
        else if ( queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_MESSAGE ){
            updateSendMessage(queryResult);
        }
    }

    @Override
    public void saveActivityData(){
        // Snapshots the draft into fields; if the views are not bound yet, the saved message stays
        // empty and toListString is unchanged.
        savedMessage = new ParcelableMessage();

        if ( messageText != null ){
            String s = messageText.getText().toString();
            String subjectString = subjectText.getText().toString();
            savedMessage.setMessage(s);
            savedMessage.setSubject(subjectString);
            toListString = senderText.getText().toString();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The draft goes into fields, not into the Bundle, so it lasts only as long as this
        // instance.
        saveActivityData();
    }


    /**
     * Does nothing; the dialog itself records checked state in the selections array.
     */
    public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
        public void onClick( DialogInterface dialog, int clicked, boolean selected ){}
    }

    public class DialogButtonClickHandler implements DialogInterface.OnClickListener{

        final List<ParcelableRecipient>recipients;

        public DialogButtonClickHandler(List<ParcelableRecipient>recipients){
            this.recipients = recipients;
        }

        /**
         * On OK, lists the checked recipients' names, each followed by ";". With A, B and C
         * offered and A and C checked, the field shows "A;C;", and with nothing checked it is
         * cleared.
         */
        public void onClick( DialogInterface dialog, int clicked )	{
            switch ( clicked ){
                case DialogInterface.BUTTON_POSITIVE:

                    StringBuilder sb = new StringBuilder();

                    int i = 0;
                    for( ParcelableRecipient parcelableRecipient : recipients ){
                        if ( selections[i] ){
                            sb.append( parcelableRecipient.getName() ).append(";");
                        }
                        i++;
                   }
                    senderText.setText( sb.toString() );

                    break;

                default:
                    break;
            }
        }
    }
}

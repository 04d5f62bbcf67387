/*
 * Composes a reply to the ParcelableMessage passed under the extra "message" and sends it as a
 * QUERY_ADD_MESSAGE request on a BaseAsyncTask. updateFields serves two roles. Called from
 * createUI, it fills in the sender and subject and builds the cancel and send footer. Called with
 * the add-message result, it shows a confirmation toast and closes the screen. The reply goes only
 * to the original sender, and an empty body is refused with a toast instead of a request.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

public class ReplyMessageActivity extends BaseActivity {	
   protected ParcelableMessage message = null;
   
   private TextView senderText;
   private TextView subjectText;
   private EditText messageText;
		   
    @Override
    protected void createUI() {
       layoutId = R.layout.message_reply;
       setContentView(layoutId);
       Bundle extras = getIntent().getExtras();
       // Without the extra, message stays null; updateFields then calls showError, and so does the
       // send button.
       if (extras.containsKey("message")) {
           message = (ParcelableMessage) extras.getParcelable("message");
       }  
       updateFields(queryResult);
    }
  
     /**
      * Sends asynchronously; the outcome comes back through updateFields with the add-message
      * query type.
      */
     protected void sendReply(ParcelableMessage message, List<String>toList) {
       BaseQueryRequestDTO baseQuery = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_MESSAGE);
       baseQuery.addAttribute("message", message);
       baseQuery.addAttribute("toList", toList);
       BaseAsyncTask bat = new BaseAsyncTask(this);
       bat.execute(baseQuery);
     }

    protected void udpateSendMessage(BaseQueryResultsDTO queryResult) {
    	Toast.makeText(getBaseContext(),getResources().getString(R.string.message_reply_sent),Toast.LENGTH_SHORT).show();
        finish();
    }
    
  @Override
  public void updateFields(BaseQueryResultsDTO queryResult) {
     if (queryResult.getQueryType()==QueryTypeEnum.QUERY_ADD_MESSAGE) {
    	 udpateSendMessage(queryResult);
     } else {	     
       title = this.getResources().getString(R.string.message_reply_title);
       senderText =(TextView)this.findViewById(R.id.message_reply_sender);
       subjectText=(TextView)this.findViewById(R.id.message_reply_subject);
       messageText =(EditText)this.findViewById(R.id.message_reply_content);
       if (message != null) {
           senderText.setText(message.getSender());        
           // The shown subject, made of the reply prefix string, a space and the original subject,
           // is the subject the reply is sent with.
           subjectText.setText(getResources().getString(R.string.message_reply_suffx)+" "+message.getSubject());
       }
       else {
    	   showError();
       }
       footerItems = new FooterItem[2];
       footerItems[0] = new FooterItem(getDrawableId("back_selector",R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
       footerItems[1] = new FooterItem(getDrawableId("ok_selector",R.drawable.ok_selector), R.string.icon_text_send_reply, new View.OnClickListener() {
    	   public void onClick(View v) {
    		   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		   if (getCurrentFocus() != null) { 
    		      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
    		   }
    		   if (message == null) {
    		      showError();
    		      return;
    		   }
    		   ParcelableMessage aMessage = new ParcelableMessage();
    		   String msg = messageText.getText().toString();
    		   aMessage.setMessage(msg);
    		   // The parent id links the reply to the message being answered.
    		   aMessage.setParentId(message.getMessageId());
    		   aMessage.setSubject(subjectText.getText().toString());
      		   List<String> toList = new ArrayList();
      		   // The recipient is the original sender's id with a "U" prefix; for example, sender
      		   // id 42 gives "U42".
      		   toList.add("U"+message.getSenderId());
    		   if (msg.length()>0) {
    		      sendReply(aMessage, toList);
    		   } else {
    			 Toast.makeText(getBaseContext(),getResources().getString(R.string.message_reply_invalid_input),Toast.LENGTH_SHORT).show();
    		   }
    	  }
       });
       createFooter();
     }        
  }
  
  /**
   * Copies the current reply text and subject into the original message object; the views must
   * already be bound, which updateFields does.
   */
  public void saveActivityData() {
      String msg = messageText.getText().toString();
      String suj = subjectText.getText().toString();
      
      if (message != null ) {
     	  message.setMessage(msg);
     	  message.setSubject(suj);
      }
  }
}

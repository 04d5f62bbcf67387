/*
 * Builds the screen that creates a reminder for an entity whose id and type come in as intent
 * extras. createUI only starts an async query for the user list. When that result reaches
 * updateFields, the widgets are bound, the date and time default to now, and the footer and
 * recipient picker are set up. The add button gathers the description, the selected recipients and
 * the picked date and time, then sends a second async query; when that result comes back through
 * updateFields the screen closes. The picker listeners write the date and time fields, and the
 * submit handler reads them back; the selections array is kept index-aligned with recipients.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddReminderActivity extends BaseActivity {
	
	/**
	 * Recipient names for the multi-choice dialog, in the same order as recipients.
	 */
	protected CharSequence[] options = null;
	/**
	 * One flag per recipient, at the same index. It is created on the first non-empty user list
	 * and reused on later loads, and the dialog writes into it in place.
	 */
	protected boolean[] selections = null;
	protected boolean sent = false;
	List<ParcelableRecipient> recipients = null;
	private TextView userText;
	private EditText reminderDescText;
	private EditText startTimeText;
	private EditText reminderDateText;
	private Button recipientsButton;
	protected ParcelableReminder reminder = null;
	private long entityId;
	private int entityTypeId;
	
	/**
	 * When non-null, this text goes into the recipients view as soon as the user list loads.
	 */
	protected String toListString = null;
	
	/**
	 * Ids passed to showDialog and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 7;
	static final int TIME_DIALOG_ID = 8;
	
	/**
	 * Picked time in 24-hour form, read when the reminder is submitted.
	 */
	int startHour;
	int startMinute;
	
	/**
	 * Month is zero-based, as in Calendar and DatePicker, so March is stored as 2.
	 */
	int dYear;
	int dMonth;
	int dDay;
	
	@Override
	/**
	 * Allows for dialog windows on this screen.
	 * - add the timepicker dialog
	 * - added the datepicker dialog
	 */
	protected Dialog onCreateDialog( int id )
	{
		// Each picker opens on the current field values; the false argument makes the time picker
		// use 12-hour display.
		switch ( id )
		{
			case TIME_DIALOG_ID:
				return new TimePickerDialog( this, startTimeSetListener, startHour, startMinute, false );
			case DATE_DIALOG_ID:
				return new DatePickerDialog( this, dateSetListener, dYear, dMonth, dDay );
		}
		// Any other id is left to the superclass.
		return super.onCreateDialog( id );
	}

	@Override
	protected void createUI( )	
	{
		layoutId = R.layout.add_reminder;
		
		setContentView( layoutId );
		
		Bundle b = getIntent().getExtras();
		
		// If an extra is missing, entityId and entityTypeId stay at their default of zero.
		if( b != null )
		{
			if( b.containsKey( "entityId" ) )
			{
				entityId = b.getLong( "entityId" );
			}
			
			if( b.containsKey( "entityTypeId" ) )
			{
				entityTypeId = b.getInt( "entityTypeId" );
			}
		}
		
		title = getResources().getString( R.string.add_reminder_title );

		// Widgets are not bound here; updateFields binds them once this query returns, so no field
		// view exists before that.
		getRecipients();
	}
	
	protected void addReminder( ParcelableReminder reminder, List<String> toList )
	{
		// The server side reads the reminder and recipient codes from the "reminder" and "toList"
		// attributes.
		BaseQueryRequestDTO rqDTO = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_ADD_REMINDER );
		rqDTO.addAttribute( "reminder", reminder );
		rqDTO.addAttribute( "toList", toList );
		new BaseAsyncTask( this ).execute( rqDTO );
	}
	
	protected void updateSendMessage( BaseQueryResultsDTO results )
	{
		// The results object is not read; any reply to the add query counts as success, shows a
		// toast and closes the screen.
		Toast.makeText( getBaseContext(), getResources().getString( R.string.add_reminder_successful ), Toast.LENGTH_SHORT ).show();
		finish();
	}
	
	protected void getRecipients()
	{
		BaseQueryRequestDTO rqDTO = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_GET_MESSAGE_USER_LIST );
		new BaseAsyncTask( this ).execute( rqDTO );
	}

	public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener
	{
		/**
		 * Cancelling undoes these in-place changes by copying back the snapshot taken when the
		 * dialog opened.
		 */
		@Override
		public void onClick( DialogInterface dialog, int clicked, boolean selected ) 
		{
			// the dialog updates the selections array itself
		}
	}
	
	public class DialogButtonClickHandler implements DialogInterface.OnClickListener
	{
		final List<ParcelableRecipient> recipients;
		
		public DialogButtonClickHandler( final List<ParcelableRecipient> r )
		{
			recipients = r;
		}
		
		@Override
		public void onClick( DialogInterface dialog, int clicked ) 
		{
			// Only OK is handled. It lists the names of the selected recipients, each followed by
			// a semicolon, so A, B, C with flags true, false, true shows "A;C;".
			switch ( clicked )
			{
				case DialogInterface.BUTTON_POSITIVE:
				{
					StringBuilder sb = new StringBuilder();
					int i = 0;
					for( ParcelableRecipient recipient : recipients )
					{
						if( selections[ i ] )
						{
							sb.append( recipient.getName() );
							sb.append( ";" );
						}
						i++;
					}
					userText.setText( sb.toString() );
					break;
				}
			}
		}
	}
	
	@Override
	public void updateFields( BaseQueryResultsDTO result )
	{
		// Both async queries report here, and the query type decides the branch.
		if( result.getQueryType() == QueryTypeEnum.QUERY_GET_MESSAGE_USER_LIST )
		{
			queryResult = result;
			// Assumes the user-list reply is a ListQueryResultsDTO.
			recipients = ( ( ( ListQueryResultsDTO )result ).getList() );

			userText = ( TextView )findViewById( R.id.add_reminder_to);
			reminderDescText = ( EditText )findViewById( R.id.add_reminder_desc);
			startTimeText = ( EditText )findViewById(R.id.add_reminder_time);
			reminderDateText = ( EditText )findViewById(R.id.add_reminder_date);
			recipientsButton = ( Button )findViewById( R.id.add_reminder_button_recipients);
			
			if( toListString != null )
				userText.setText( toListString );
			
			Calendar calendar = Calendar.getInstance();

			String dateStr = SimpleDateUtil.formatShortDate(this, calendar.getTimeInMillis() );
			
			// The date defaults to today, and these fields seed the date picker.
			dYear = calendar.get( Calendar.YEAR );
			dMonth = calendar.get( Calendar.MONTH );
			dDay = calendar.get( Calendar.DAY_OF_MONTH );
			
			reminderDateText.setText( "" + dateStr );
			
			reminderDateText.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					showDialog( DATE_DIALOG_ID );
				}
			} );
			
			calendar = Calendar.getInstance();
			startHour = calendar.get( Calendar.HOUR_OF_DAY );
			startMinute = calendar.get( Calendar.MINUTE );

			// For example 9 and 5 become "09:05", while 14 and 30 become "14:30".
			String timeStr = getTimeString( startHour, startMinute );
			
			startTimeText.setText( "" + timeStr );
			
			startTimeText.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					showDialog( TIME_DIALOG_ID );
				}
			} );
			
			footerItems = new FooterItem[ 2 ];
			footerItems[ 0 ] = new FooterItem( getDrawableId( "back_selector", R.drawable.back_selector ), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener( this ) );

			footerItems[ 1 ] = new FooterItem( getDrawableId( "add_selector", R.drawable.add_selector ), R.string.icon_text_add,
					new View.OnClickListener()
					{
						@Override
						public void onClick( View view )
						{
							// hide the keyboard
							InputMethodManager imm = ( InputMethodManager )AddReminderActivity.this.getSystemService( INPUT_METHOD_SERVICE );
							// Nothing may have focus, so the keyboard is hidden only when a
							// focused view exists.
							if( AddReminderActivity.this.getCurrentFocus() != null )
							{
								imm.hideSoftInputFromWindow( AddReminderActivity.this.getCurrentFocus().getWindowToken(), 0 );
							}

							ParcelableReminder reminder = new ParcelableReminder();
							reminder.setDescription( reminderDescText.getText().toString() );
							reminder.setEntityId( entityId );
							reminder.setEntityTypeId( entityTypeId );
							
							List<String> toList = new ArrayList<String>();

							// setup the toList list of recipients
							// loop over all users, get the selected ones, and add them to the list
							int i = 0;
							// With no recipient list, toList stays empty; otherwise selections[i]
							// is the flag for the i-th recipient.
							if( recipients != null )
							for( ParcelableRecipient recipient : recipients )
							{
								if( selections[ i ] )
								{
									String code = "U";
									
									// Type 2 is coded as a group with "G", anything else as a user
									// with "U", so a group with id 42 becomes "G42".
									if( recipient.getType() == 2 )
										code = "G";
										
									toList.add( code + recipient.getId() );
								}
								i++;
							}
							
							String dateStr = reminderDateText.getText().toString();
							
							//get the datetime of the reminder set by the user
							if( dateStr != null && dateStr.length() > 0 )
							{
								Calendar calendar = Calendar.getInstance();

								// Seconds and milliseconds stay at the current moment's values,
								// because only date, hour and minute are overwritten.
								calendar.set( dYear, dMonth, dDay );
								calendar.set( Calendar.HOUR_OF_DAY, startHour );
								calendar.set( Calendar.MINUTE, startMinute );
								
								reminder.setReminderTime( calendar.getTimeInMillis() );
							}

							// An empty description shows an error toast and sends nothing.
							if( reminder.getDescription().length() > 0 )
							{
								addReminder( reminder, toList );
							}
							else
							{
								Toast.makeText( getBaseContext(), getResources().getString( R.string.message_reply_invalid_input ), Toast.LENGTH_SHORT ).show();
							}
						}
					} );

			createFooter();

			// The picker is wired only for a non-empty list; otherwise the recipients button gets
			// no listener here.
			if( recipients != null && recipients.size() > 0 )
			{
				options = new CharSequence[ recipients.size() ];
				int i = 0;
				for( ParcelableRecipient recipient : recipients )
				{
					options[ i ] = recipient.getName();
					i++;
				}
				
				if( selections == null )
					selections = new boolean[ recipients.size() ];
				
				recipientsButton.setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						// The copy lets a cancel restore the selections the dialog had changed in
						// place.
						final boolean[] previous = selections.clone();
						AlertDialog.Builder builder = new AlertDialog.Builder( AddReminderActivity.this );
						builder.setTitle( getResources().getString( R.string.recipientsDialog_title ) )
								.setMultiChoiceItems( options, selections, new DialogSelectionClickHandler() )
								.setOnCancelListener( new DialogInterface.OnCancelListener()
								{
									@Override
									public void onCancel( DialogInterface dialog )
									{
										System.arraycopy( previous, 0, selections, 0, previous.length );
									}
								} )
								.setPositiveButton( "OK", new DialogButtonClickHandler( recipients ) ).create();
						builder.show();
					}
				} );
			}
		}
		else if( result.getQueryType() == QueryTypeEnum.QUERY_ADD_REMINDER )
		{
			updateSendMessage( result );
		}
	}
	
	@Override
	protected void onSaveInstanceState( Bundle outState ) 
	{
		super.onSaveInstanceState( outState );
		saveActivityData();
	}
	
	@Override
	public void saveActivityData()
	{
	}
	
	 /**
	   * Converts the passed in int representing the time, to a string
	   * @param hours a int representation of hours.
	   * @param minutes a int representation of minutes.
	   * @return A string representation of the time, which can be used in displays.
	   */
	private String getTimeString( int hours, int minutes )
	   {
		StringBuilder timeSB = new StringBuilder();
	      // Hours and minutes below 10 get a leading zero so the result is always at least HH:MM.
	      if ( hours < 10 ) timeSB.append( "0" );
	      timeSB.append( hours );
	      timeSB.append( ":" );
	      if ( minutes < 10 ) timeSB.append( "0" );
	      timeSB.append( minutes );
	      return timeSB.toString();
	   }
	   
	   /**
	    * Stores the picked time for submission and refreshes the shown text in the same format as
	    * the default.
	    */
	   private TimePickerDialog.OnTimeSetListener startTimeSetListener = 
		      new TimePickerDialog.OnTimeSetListener() 
		      {
				@Override
				public void onTimeSet( TimePicker view, int hour, int minute )
				{
					startHour = hour;
					startMinute = minute;
					
					startTimeText.setText( getTimeString( startHour, startMinute ) );
				}
		      };
	   
	   private DatePickerDialog.OnDateSetListener dateSetListener =
			   new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picked date is stored for submission and reformatted the same way as the initial
			// date.
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			
			Calendar calendar = Calendar.getInstance();

			calendar.set( dYear, dMonth, dDay );
			
			String dateStr = SimpleDateUtil.formatShortDate( AddReminderActivity.this, calendar.getTimeInMillis() );
			
			reminderDateText.setText( dateStr );
		}
	};

}

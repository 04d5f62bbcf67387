/*
 * Client for a remote XML-over-HTTPS API. Each public method serializes its arguments into a small
 * XML document, builds the endpoint URL with getUrl, and posts the body through the injected
 * ApiHttpService. Only when the returned context reports STATUS_SUCCESS does it run an
 * endpoint-specific response handler on that same context, so the parsed result ends up inside it,
 * and then it returns the context. Text values pass through xmlEncodeString before insertion,
 * while numbers and booleans are appended directly. login and addUser send no session id; every
 * other public call takes one, which getUrl adds as a query parameter.
 */
package com.quavavia.device.common.api.client;

import com.quavavia.device.common.api.model.MobiAddress;
import com.quavavia.device.common.api.model.MobiUser;
import com.quavavia.device.common.api.model.PoiLocation;

public class ApiClientService
{
	/**
	 * Performs the POST for every request; it is fixed at construction, so one service instance
	 * carries all calls made through this client.
	 */
	private final ApiHttpService httpService;

	/**
	 * The class's single constructor overwrites this default and the server default below before
	 * any URL can be built, so URLs always use the values passed in.
	 */
	private String clientToken = "";
	private String server = "server.example";
	//Flag to indicate if it is being used against production servers
	private boolean isProduction = false;
	/**
	 * Fixed prefix placed between the host and each endpoint's requestType, for example
	 * /api/v1/client followed by /login.html.
	 */
	private String path = "/api/v1/client";
	
	/**
	 * server and clientToken go into every URL exactly as given; a null clientToken becomes the
	 * literal text client_token=null through string concatenation.
	 */
	public ApiClientService(ApiHttpService httpService, String server, String clientToken)
	{
		this.httpService = httpService;
		this.server = server;
		this.clientToken = clientToken;
	}
	
	private String getUrl(String requestType, String sessionId)
	{
		String url = "https://" + server + path + requestType + "?client_token=" + clientToken;
		
		if(sessionId != null && sessionId.length() > 0)
		{
			url += "&session_id=" + sessionId;
		}
		
		return url;
	}
	
	/**
	 * Posts <login><loginId>…</loginId><password>…</password></login> without a session id. On
	 * success ApiLoginResponseHandler stores a MobiSession holding the reply's sessionId and
	 * userId as the context's response data.
	 */
	public ApiResponseContext login(String loginName, String password)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		// Both values are XML-escaped before insertion, so a password such as a<b is sent as
		// a&lt;b and cannot break the element structure.
		buff.append("<login><loginId>").append(xmlEncodeString(loginName)).append("</loginId>");
		buff.append("<password>").append(xmlEncodeString(password)).append("</password></login>");
		String strUpload = buff.toString();
		String url = getUrl("/login.html",null);
		
		ApiResponseContext context = null;
		try
		{
			// If the service returns null without throwing, the method returns null, because a
			// fresh context is created only in the catch below.
			context = httpService.doPostUsingHttpClient(url, strUpload);
			// Non-success replies are returned untouched, without parsing. The handler fills this
			// same context object in place rather than returning a new one.
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiLoginResponseHandler handler = new ApiLoginResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			// A null context here means doPostUsingHttpClient itself threw. Otherwise the server's
			// context, possibly partly filled by the handler, is kept, and only its error code and
			// text are overwritten. The other methods repeat this pattern.
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	
	/**
	 * Registers a user without a session. Unlike editUser, the body has no id attribute but
	 * carries loginId and password.
	 */
	public ApiResponseContext addUser(MobiUser user)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		// user must be non-null. The body is built before the try, so a null user throws
		// NullPointerException out of the method instead of producing an error context; the same
		// holds for the object arguments of the other methods.
		buff.append("<user><firstname>").append(xmlEncodeString(user.getFirstName())).append("</firstname>");
		buff.append("<lastname>").append(xmlEncodeString(user.getLastName())).append("</lastname>");
		buff.append("<email>").append(xmlEncodeString(user.getEmail())).append("</email>");
		buff.append("<role>").append(xmlEncodeString(user.getRoleTypeName())).append("</role>");
		buff.append("<phoneNumber>").append(xmlEncodeString(user.getPhone())).append("</phoneNumber>");
		buff.append("<loginId>").append(xmlEncodeString(user.getUsername())).append("</loginId>");
		buff.append("<password>").append(xmlEncodeString(user.getPassword())).append("</password>");
		buff.append("</user>");
		String strUpload = buff.toString();
		String url = getUrl("/user/add.html", null);

		ApiResponseContext context = null;
		try
		{
			context = httpService.doPostUsingHttpClient(url, strUpload);
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiUserResponseHandler handler = new ApiUserResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	
	/**
	 * Fetches one user by id. The id travels as an attribute of an otherwise empty element, so
	 * userId 42 gives <user id="42"></user>; as a long it needs no escaping.
	 */
	public ApiResponseContext getUser(long userId, String sessionId)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buff.append("<user id=\"").append(userId).append("\"></user>");
		String strUpload = buff.toString();
		String url = getUrl("/user/get.html", sessionId);

		ApiResponseContext context = null;
		try
		{
			context = httpService.doPostUsingHttpClient(url, strUpload);
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiUserResponseHandler handler = new ApiUserResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	
	/**
	 * Sends the profile fields keyed by the id attribute from user.getUserId(). Unlike addUser,
	 * loginId and password are not included in this body.
	 */
	public ApiResponseContext editUser(MobiUser user, String sessionId)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buff.append("<user id=\"").append(user.getUserId()).append("\">");
		buff.append("<firstname>").append(xmlEncodeString(user.getFirstName())).append("</firstname>");
		buff.append("<lastname>").append(xmlEncodeString(user.getLastName())).append("</lastname>");
		buff.append("<email>").append(xmlEncodeString(user.getEmail())).append("</email>");
		buff.append("<role>").append(xmlEncodeString(user.getRoleTypeName())).append("</role>");
		buff.append("<phoneNumber>").append(xmlEncodeString(user.getPhone())).append("</phoneNumber>");
		buff.append("</user>");
		String strUpload = buff.toString();
		String url = getUrl("/user/edit.html", sessionId);

		ApiResponseContext context = null;
		try
		{
			context = httpService.doPostUsingHttpClient(url, strUpload);
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiUserResponseHandler handler = new ApiUserResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	
	/**
	 * Creates a point of interest. The address and geoLocation sections are optional and are
	 * written only when set on location.
	 */
	public ApiResponseContext addLocation(PoiLocation location, String sessionId)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buff.append("<poi><name>").append(xmlEncodeString(location.getName())).append("</name>");
		buff.append("<category>").append(xmlEncodeString(location.getCategory())).append("</category>");
		
		// When present, the address block's geocode attribute holds the boolean text true or
		// false, and its six text fields are escaped like the others.
		if(location.getAddress() != null)
		{
			MobiAddress address = location.getAddress();
			buff.append("<address geocode=\"").append(address.isGeoCode()).append("\" >");
			buff.append("<address1>").append(xmlEncodeString(address.getAddress1())).append("</address1>");
			buff.append("<address2>").append(xmlEncodeString(address.getAddress2())).append("</address2>");
			buff.append("<city>").append(xmlEncodeString(address.getCity())).append("</city>");
			buff.append("<state>").append(xmlEncodeString(address.getState())).append("</state>");
			buff.append("<zip>").append(xmlEncodeString(address.getZip())).append("</zip>");
			buff.append("<country>").append(xmlEncodeString(address.getCountry())).append("</country>");
			buff.append("</address>");
		}
		
		if(location.getGeoLocation() != null)
		{
			// Doubles use Java's default formatting, so 40.5 prints as 40.5 but 0.0001 prints as
			// 1.0E-4. The element carries only attributes and has no content.
			buff.append("<geoLocation ").append("latitude=\"").append(location.getGeoLocation().getLatitude()).append("\"");
			buff.append(" longitude=\"").append(location.getGeoLocation().getLongitude()).append("\"");
			buff.append(" rGeocode=\"").append(location.getGeoLocation().isReverseGeocode()).append("\" >");
			buff.append("</geoLocation>");
		}
		
		// These values are appended as their plain string form without escaping; in this body
		// userId comes before allUsers and radius.
		buff.append("<userId>").append(location.getUserId()).append("</userId>");
		buff.append("<allUsers>").append(location.isAllUsers()).append("</allUsers>");
		buff.append("<radius>").append(location.getRadius()).append("</radius>");
		buff.append("</poi>");
		String strUpload = buff.toString();
		String url = getUrl("/user/poi/add.html", sessionId);

		ApiResponseContext context = null;
		try
		{
			context = httpService.doPostUsingHttpClient(url, strUpload);
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiLocationResponseHandler handler = new ApiLocationResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	
	/**
	 * Same body as addLocation plus an id attribute from getLocationId(), with userId written
	 * after radius instead of before allUsers. The reply is parsed by the same handler as
	 * addLocation.
	 */
	public ApiResponseContext editLocation(PoiLocation location, String sessionId)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buff.append("<poi id=\"").append(location.getLocationId()).append("\">");
		buff.append("<name>").append(xmlEncodeString(location.getName())).append("</name>");
		buff.append("<category>").append(xmlEncodeString(location.getCategory())).append("</category>");
		
		if(location.getAddress() != null)
		{
			MobiAddress address = location.getAddress();
			buff.append("<address geocode=\"").append(address.isGeoCode()).append("\" >");
			buff.append("<address1>").append(xmlEncodeString(address.getAddress1())).append("</address1>");
			buff.append("<address2>").append(xmlEncodeString(address.getAddress2())).append("</address2>");
			buff.append("<city>").append(xmlEncodeString(address.getCity())).append("</city>");
			buff.append("<state>").append(xmlEncodeString(address.getState())).append("</state>");
			buff.append("<zip>").append(xmlEncodeString(address.getZip())).append("</zip>");
			buff.append("<country>").append(xmlEncodeString(address.getCountry())).append("</country>");
			buff.append("</address>");
		}
		
		if(location.getGeoLocation() != null)
		{
			buff.append("<geoLocation ").append("latitude=\"").append(location.getGeoLocation().getLatitude()).append("\"");
			buff.append(" longitude=\"").append(location.getGeoLocation().getLongitude()).append("\"");
			buff.append(" rGeocode=\"").append(location.getGeoLocation().isReverseGeocode()).append("\" >");
			buff.append("</geoLocation>");
		}

		buff.append("<allUsers>").append(location.isAllUsers()).append("</allUsers>");
		buff.append("<radius>").append(location.getRadius()).append("</radius>");
		buff.append("<userId>").append(location.getUserId()).append("</userId>");
		buff.append("</poi>");
		String strUpload = buff.toString();
		String url = getUrl("/user/poi/edit.html", sessionId);

		ApiResponseContext context = null;
		try
		{
			context = httpService.doPostUsingHttpClient(url, strUpload);
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiLocationResponseHandler handler = new ApiLocationResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	
	/**
	 * The allUserId argument is written into <userId>, and a null category becomes an empty
	 * <category></category> element. On success ApiLocationListResponseHandler stores a Vector of
	 * PoiLocation objects as the response data.
	 */
	public ApiResponseContext getPoiList(long allUserId, String sessionId, String category, boolean allUsers)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buff.append("<poiList>");
		buff.append("<userId>").append(allUserId).append("</userId>");
		buff.append("<category>").append(xmlEncodeString(category)).append("</category>");
		buff.append("<allUsers>").append(allUsers).append("</allUsers>");
		buff.append("</poiList>");
		String strUpload = buff.toString();
		String url = getUrl("/user/poi/list.html", sessionId);

		ApiResponseContext context = null;
		try
		{
			context = httpService.doPostUsingHttpClient(url, strUpload);
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiLocationListResponseHandler handler = new ApiLocationListResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	
	/**
	 * The body holds only the poi id attribute, so poiId 7 gives <poi id="7"></poi>. The reply
	 * goes through the base ApiResponseHandler rather than a location handler.
	 */
	public ApiResponseContext deletePoi(long userId, String sessionId, long poiId)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buff.append("<poi id=\"").append(poiId).append("\">");
		buff.append("</poi>");
		String strUpload = buff.toString();
		String url = getUrl("/user/poi/delete.html", sessionId);

		ApiResponseContext context = null;
		try
		{
			context = httpService.doPostUsingHttpClient(url, strUpload);
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiResponseHandler handler = new ApiResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	
	/**
	 * The body is an empty <device/> element, so the session id in the URL is the only per-request
	 * data.
	 */
	public ApiResponseContext getDeviceToken(String sessionId)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buff.append("<device/>");
		String strUpload = buff.toString();
		String url = getUrl("/user/device/token.html", sessionId);

		ApiResponseContext context = null;
		try
		{
			context = httpService.doPostUsingHttpClient(url, strUpload);
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiTokenResponseHandler handler = new ApiTokenResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	/**
	 * Replaces every literal (non-regex) occurrence, left to right. The search resumes after each
	 * replacement, so inserted text is never rescanned: ("a&b", "&", "&amp;") gives "a&amp;b". A
	 * null input or replace returns input unchanged. replace must be non-empty, because an empty
	 * pattern keeps matching at the same position and the loop never ends.
	 */
	protected String replaceAll(String input, String replace, String replace_with)
	{
		if (input != null && replace != null)
		{
			StringBuffer buff = new StringBuffer();
			int pos = input.indexOf(replace);
			int startPos = 0;
			for (; pos != -1;)
			{
				buff.append(input.substring(startPos, pos));
				buff.append(replace_with);
				startPos = pos + replace.length();
				pos = input.indexOf(replace, startPos);
			}

			// Appends the text after the last match. With no match at all, startPos is still 0, so
			// the whole input is copied unchanged.
			buff.append(input.substring(startPos));
			input = buff.toString();
		}

		return input;
	}
	
	/**
	 * '&' must be replaced first. If it came later, the '&' inside "&lt;" and the other entities
	 * would be escaped again into "&amp;lt;". Example: a<"b" becomes a&lt;&quot;b&quot;.
	 */
	protected String xmlEncodeString(String value)
	{
		if (value != null)
		{
			// XML. replace '&' by "&amp;"
			value = replaceAll(value, "&", "&amp;");
			// XML. replace '<' by "&lt;"
			value = replaceAll(value, "<", "&lt;");
			// XML. replace '>' by "&gt;"
			value = replaceAll(value, ">", "&gt;");
			// XML. replace ''' by "&apos;"
			value = replaceAll(value, "'", "&apos;");
			// XML. replace '"' by "&quot;"
			value = replaceAll(value, "\"", "&quot;");
		}

		// A null value skips every replacement above and leaves here as "", so a null field
		// serializes as an empty element such as <email></email>.
		value = getStringValue(value);
		return value;
	}
	
	/**
	 * The body's root element is <userId> itself, for example <userId>42</userId>, with no wrapper
	 * element around it.
	 */
	public ApiResponseContext getUserLastKnownLocation(String sessionId, long userId)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		buff.append("<userId>").append(userId).append("</userId>");
		String strUpload = buff.toString();
		String url = getUrl("/user/lastKnownLocation.html", sessionId);
		
		ApiResponseContext context = null;
		try
		{
			context = httpService.doPostUsingHttpClient(url, strUpload);
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiLastKnownLocationResponseHandler handler = new ApiLastKnownLocationResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	
	public ApiResponseContext getUserList(String sessionId)
	{
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		// The body is only the XML declaration with no root element; the session id in the URL is
		// what identifies the request.
		String strUpload = buff.toString();
		String url = getUrl("/user/list.html", sessionId);
		
		ApiResponseContext context = null;
		try
		{
			context = httpService.doPostUsingHttpClient(url, strUpload);
			if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
			{
				ApiUserListResponseHandler handler = new ApiUserListResponseHandler();
				handler.processResponse(context);
			}
		}
		catch (Exception e)
		{
			if (context == null)
			{
				context = new ApiResponseContext();
			}

			context.setErrorCode(ApiResponseContext.ERROR_CODE_EXECUTION);
			context.setErrorText("Exception in processing");
		}

		return context;
	}
	
	protected String getStringValue(String value)
	{
		if(value == null)
			return "";
		else
			return value;
	}
}

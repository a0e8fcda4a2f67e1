/*
 * Performs a single sign-on login. It reuses the login handler but sends a username, an identity
 * token and an SSO type instead of the parent's request body. The redirect flag, set before the
 * request is built, picks between the login URL and a URL with no token. The request is always
 * sent over SSL.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SSOLoginDTO;
import com.ralmeto.device.common.network.RequestContext;

public class SsoLoginRequestResponseHandler extends LoginRequestResponseHandler {

   private static final String LOG_TAG = SsoLoginRequestResponseHandler.class.getName();

   private static final String URL_PATH = "/api/device/user/ssoLogin.html";

   private String loginId;

   /**
    * When false, buildSubRequest uses getLoginUrl; setRedirect(true) switches it to getUrlNoToken.
    */
   private boolean redirect = false;

   public SsoLoginRequestResponseHandler() {
      this.isLogin = true;
   }

   public void setRedirect(boolean redirect){
      this.redirect = redirect;
   }
   
   /**
    * Sets ignoreOffline and reports uptime as the milliseconds since the service start time. For
    * example, a start time of 1000 and a current time of 61000 give uptime="60000". The loginId
    * argument does not appear in the header.
    */
   protected String buildXmlHeader(String loginId) {
	      ignoreOffline = true;
	      long startTime = mC.getServiceStartTime().getResponse();
	      long uptime = System.currentTimeMillis() - startTime;
	      StringBuffer sb = new StringBuffer();
	      sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
	      .append("<login")
	      .append(" version=\"")
	      .append("10.0.256")
	      .append("\" uptime=\"")
	      .append(uptime)
	      .append("\">");
	      return sb.toString();
	   }

   @Override
   protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
      mC.getLogService().debug(LOG_TAG, "-> buildRequest");

      SSOLoginDTO login = (SSOLoginDTO) dto;
      String username = login.getUsername();
      String ssoCode = login.getIdToken();
      // Only surrounding whitespace is removed; a null username stays null and yields an empty
      // username element.
      if (username != null) {
         username = username.trim();
      }

      StringBuffer sb = new StringBuffer();

      sb.append("<username>");
      if (username != null) {
         sb.append(xmlEncodeString(username));
      }

      sb.append("</username>");
      sb.append("<idToken>");
      // A null token leaves the idToken element empty.
      if (login.getIdToken() != null) {
         sb.append(xmlEncodeString(ssoCode));
      }
      sb.append("</idToken>");
      sb.append("<ssoType>");
      sb.append(login.getSsoType());
      sb.append("</ssoType>");
      if (!redirect) {
         // real sso login
         requestContext.setUrl(getLoginUrl(URL_PATH));
      }
      else {
         // sso redirect
         requestContext.setUrl(getUrlNoToken(URL_PATH));
      }
      // SSL is set on both URL paths, whatever the value of redirect.
      requestContext.setSsl(true);
      return sb.toString();
   }

   @Override
   protected String getRequestElementName() {
      return "login";
   }

   @Override
   protected int getType() {
      return 1550;
   }
}

/*
 * Request context that carries a multipart file name and a raw parameter Map on top of
 * RequestContext.
 */
package com.quavavia.device.common.network;

import java.util.Map;

public class MultipartRequestContext extends RequestContext
{
  protected String multipartFileName;

  protected Map params;

  /**
   * Package-private, so only classes in this package can create one; it presets the inherited
   * method field to 3.
   */
  MultipartRequestContext()
  {
    this.method = 3;
  }

  public String getMultipartFileName()
  {
    return multipartFileName;
  }

  public Map getParams()
  {
    return params;
  }

  public void setMultipartFileName(String multipartFileName)
  {
    this.multipartFileName = multipartFileName;
  }

  public void setParams(Map params)
  {
    this.params = params;
  }
}

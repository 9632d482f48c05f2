/*
 * Thread that encodes a point stroke as prefix@page@count@x1@y1@...@xn@yn@index and sends it
 * through PPTShowActivity.hSentData. With one point (5.9,8) on page 2 and index 3, this gives
 * prefix@2@1@5@8@3.
 */
package com.veldarel.pptshow;

import android.graphics.PointF;

import java.util.ArrayList;

import app.res.AppConfig;
import app.res.PointStroke;

final class PPTShowActivity$4 extends Thread {
    private PPTShowActivity activity;
  private final int page;
  private final String prefix;
  private final PointStroke pointStroke;
  private final int index;

  PPTShowActivity$4(PPTShowActivity activity,PointStroke paramPointStroke, String paramString, int paramInt1, int paramInt2) {
    super();
      this.activity = activity;
    this.pointStroke = paramPointStroke;
    this.prefix = paramString;
    this.page = paramInt1;
    this.index = paramInt2;
  }

  @Override
  public final void run() {
    super.run();
    // Nothing is built while disconnected; the flag is checked again just before sending, so a
    // disconnect during the build drops the message.
    if (!AppConfig.connected)
      return;
    ArrayList localArrayList = this.pointStroke.points;
    int i = localArrayList.size();
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(this.prefix);
    localStringBuffer.append("@");
    localStringBuffer.append(this.page);
    localStringBuffer.append("@");
    localStringBuffer.append(i);
    localStringBuffer.append("@");
    for (int j = 0; j < i; j++) {
      int k = (int)((PointF)localArrayList.get(j)).x;
      int m = (int)((PointF)localArrayList.get(j)).y;
      localStringBuffer.append(k);
      localStringBuffer.append("@");
      localStringBuffer.append(m);
      localStringBuffer.append("@");
    }
    // Unlike the drawn-stroke message, the index comes last, directly after the final coordinate's
    // '@'.
    localStringBuffer.append(this.index);
    if (AppConfig.connected)
      PPTShowActivity.hSentData(localStringBuffer.toString());
  }
}

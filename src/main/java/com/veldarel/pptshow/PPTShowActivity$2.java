/*
 * Background thread that encodes one drawn stroke, with its page, index, colour and width, into an
 * '@'-separated string and hands it to PPTShowActivity.hSentData. The layout is
 * prefix@page@index@count@x1@y1@...@xn@yn@r@g@b@width. For example, two points (10.7,20.2) and
 * (30,40) on page 1 with index 0 give prefix@1@0@2@10@20@30@40@r@g@b@width.
 */
package com.veldarel.pptshow;

import android.graphics.Color;
import android.graphics.PointF;

import java.util.ArrayList;

import app.res.AppConfig;
import app.res.AppConfig2;
import app.res.DrawData;
import app.res.PaintBoxView3;

final class PPTShowActivity$2 extends Thread {
  private PPTShowActivity activity;
  private final DrawData drawData;
  private final String prefix;
  private final int page;
  private final int index;

  PPTShowActivity$2(PPTShowActivity activity, DrawData paramDrawData, String paramString,
      int paramInt1, int paramInt2) {
    super();
    this.activity = activity;
    this.drawData = paramDrawData;
    this.prefix = paramString;
    this.page = paramInt1;
    this.index = paramInt2;
  }

  @Override
  public final void run() {
    super.run();
    // Nothing is built or sent while AppConfig.connected is false.
    if (!AppConfig.connected)
      return;
    // The list's size at this moment fixes the count field and the loop bound.
    ArrayList localArrayList = this.drawData.points;
    int i = localArrayList.size();
    PaintBoxView3 localPaintBoxView3 = this.activity.pageView;
    AppConfig2 localAppConfig2;
    // Each link in pageView.engine.controller may be null, and any null leaves the defaults below
    // in use.
    if (localPaintBoxView3.engine == null)
      localAppConfig2 = null;
    else if (localPaintBoxView3.engine.controller == null)
      localAppConfig2 = null;
    else
      localAppConfig2 = localPaintBoxView3.engine.controller.config;
    // Default colour and stroke width, replaced by the controller's config when one is present.
    int j = -65536;
    int k = 2;
    if (localAppConfig2 != null) {
      k = localAppConfig2.strokeWidth;
      j = localAppConfig2.color;
    }
    StringBuffer localStringBuffer = new StringBuffer();
    localStringBuffer.append(this.prefix);
    localStringBuffer.append("@");
    localStringBuffer.append(this.page);
    localStringBuffer.append("@");
    localStringBuffer.append(this.index);
    localStringBuffer.append("@");
    localStringBuffer.append(i);
    localStringBuffer.append("@");
    for (int z = 0; z < i; z++) {
      // Coordinates are truncated toward zero by the int cast, so 10.7 becomes 10.
      int x = (int)((PointF)localArrayList.get(z)).x;
      int y = (int)((PointF)localArrayList.get(z)).y;
      localStringBuffer.append(x);
      localStringBuffer.append("@");
      localStringBuffer.append(y);
      localStringBuffer.append("@");
    }
    // The colour is sent as three separate channel values with no alpha, and the width ends the
    // message with no trailing '@'.
    localStringBuffer.append(Color.red(j));
    localStringBuffer.append("@");
    localStringBuffer.append(Color.green(j));
    localStringBuffer.append("@");
    localStringBuffer.append(Color.blue(j));
    localStringBuffer.append("@");
    localStringBuffer.append(k);
    PPTShowActivity.hSentData(localStringBuffer.toString());
  }
}

/*
 * Routes view accessibility callbacks through one strategy object chosen once by SDK level. The
 * JellyBean and Ics variants hand work to platform bridge classes, and the base variant does
 * nothing. Each instance builds its own bridge, whose listener calls back into that instance's
 * public methods. Those methods in turn forward to IMPL together with a single default delegate
 * made when the class loads. The path is therefore bridge, then this object, then IMPL, then the
 * shared default delegate. Both IMPL and the default delegate are static and shared by every
 * instance.
 */
package app.res;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

public class ViewAccessibilityCompat
{
  /**
   * Assigned in the static block, and every instance and forwarding call goes through it.
   */
  private static AccessibilityImpl IMPL;
  /**
   * Shared delegate from IMPL.createDelegate(); it is null on the base implementation and is the
   * first argument of every forwarding call below.
   */
  private static final Object defaultDelegate;
  /**
   * Per-instance bridge whose listener calls back into this object. Static initialisation finishes
   * before any instance is built, so IMPL is already set here. The value is null below SDK 14.
   */
  final Object delegate = IMPL.createBridge(this);

  static
  {
    // SDK 16 and up gets the JellyBean variant, 14 and 15 get the Ics variant, and anything older
    // gets the no-op base; for example, SDK 15 selects IcsAccessibilityImpl.
    if (Build.VERSION.SDK_INT >= 16)
      IMPL = new JellyBeanAccessibilityImpl();
    else if (Build.VERSION.SDK_INT >= 14)
      IMPL = new IcsAccessibilityImpl();
    else
      IMPL = new BaseAccessibilityImpl();
    // Must run after IMPL is assigned, because the delegate comes from the chosen implementation;
    // JellyBean inherits delegate creation from the Ics variant.
    defaultDelegate = IMPL.createDelegate();
  }

  /**
   * Returns this instance's own bridge, not the shared default delegate.
   */
  Object getDelegate()
  {
    return this.delegate;
  }

  /**
   * Maps to IMPL.setAccessibilityFocus with the same view and int; it does nothing on the base
   * implementation.
   */
  public void notifyAccessibilityStateChanged(View paramView, int paramInt)
  {
    IMPL.setAccessibilityFocus(defaultDelegate, paramView, paramInt);
  }

  /**
   * Ignored below SDK 14.
   */
  public void populateAccessibilityEvent(View paramView, AccessibilityEvent paramAccessibilityEvent)
  {
    IMPL.populateEvent(defaultDelegate, paramView, paramAccessibilityEvent);
  }

  public boolean dispatchPopulateAccessibilityEvent(View paramView, AccessibilityEvent paramAccessibilityEvent)
  {
    // Returns false on the base implementation, and otherwise whatever the Ics bridge reports for
    // the default delegate.
    return IMPL.dispatchPopulateEvent(defaultDelegate, paramView, paramAccessibilityEvent);
  }

  public void sendAccessibilityEvent(View paramView, AccessibilityEvent paramAccessibilityEvent)
  {
    // Passed to the Ics bridge's sendAccessibilityEvent on SDK 14 and up; below that nothing is
    // sent.
    IMPL.sendEventUnchecked(defaultDelegate, paramView, paramAccessibilityEvent);
  }

  public void onInitializeAccessibilityEvent(View paramView, AccessibilityEvent paramAccessibilityEvent)
  {
    // Ignored below SDK 14.
    IMPL.onInitializeEvent(defaultDelegate, paramView, paramAccessibilityEvent);
  }

  public void onInitializeAccessibilityNodeInfo(View paramView, AccessibilityNodeWrapper paramAccessibilityNodeInfoCompat)
  {
    // The wrapper is unwrapped with getInfo inside IMPL before it reaches the bridge.
    IMPL.setNodeInfo(defaultDelegate, paramView, paramAccessibilityNodeInfoCompat);
  }

  public boolean onRequestSendAccessibilityEvent(ViewGroup paramViewGroup, View paramView, AccessibilityEvent paramAccessibilityEvent)
  {
    // The base implementation returns true, so below SDK 14 the request is always allowed.
    return IMPL.onRequestSendEvent(defaultDelegate, paramViewGroup, paramView, paramAccessibilityEvent);
  }

    /**
     * Overrides only bridge creation; delegate creation and every forwarding call are inherited
     * from the Ics variant.
     */
    static class JellyBeanAccessibilityImpl extends IcsAccessibilityImpl
    {
        @Override
        public Object createBridge(final ViewAccessibilityCompat paramViewAccessibilityCompat)
        {
            // Each listener method calls the matching public method of the captured instance, so
            // overriding those methods changes what the bridge passes on.
            return JellyBeanAccessibilityBridge.createAccessibilityDelegate(new JellyBeanAccessibilityBridge.BridgeListener()
            {
                @Override
                public boolean dispatchPopulateAccessibilityEvent(View paramAnonymousView, AccessibilityEvent paramAnonymousAccessibilityEvent)
                {
                    return paramViewAccessibilityCompat.dispatchPopulateAccessibilityEvent(paramAnonymousView, paramAnonymousAccessibilityEvent);
                }

                @Override
                public void onInitializeAccessibilityEvent(View paramAnonymousView, AccessibilityEvent paramAnonymousAccessibilityEvent)
                {
                    paramViewAccessibilityCompat.onInitializeAccessibilityEvent(paramAnonymousView, paramAnonymousAccessibilityEvent);
                }

                @Override
                public void onInitializeAccessibilityNodeInfo(View paramAnonymousView, Object paramAnonymousObject)
                {
                    // The raw node-info object is wrapped so that the compat method receives an
                    // AccessibilityNodeWrapper.
                    paramViewAccessibilityCompat.onInitializeAccessibilityNodeInfo(paramAnonymousView, new AccessibilityNodeWrapper(paramAnonymousObject));
                }

                @Override
                public void sendAccessibilityEvent(View paramAnonymousView, AccessibilityEvent paramAnonymousAccessibilityEvent)
                {
                    paramViewAccessibilityCompat.sendAccessibilityEvent(paramAnonymousView, paramAnonymousAccessibilityEvent);
                }

                @Override
                public boolean onRequestSendAccessibilityEvent(ViewGroup paramAnonymousViewGroup, View paramAnonymousView, AccessibilityEvent paramAnonymousAccessibilityEvent)
                {
                    return paramViewAccessibilityCompat.onRequestSendAccessibilityEvent(paramAnonymousViewGroup, paramAnonymousView, paramAnonymousAccessibilityEvent);
                }

                @Override
                public void notifyAccessibilityStateChanged(View paramAnonymousView, int paramAnonymousInt)
                {
                    paramViewAccessibilityCompat.notifyAccessibilityStateChanged(paramAnonymousView, paramAnonymousInt);
                }

                @Override
                public void populateAccessibilityEvent(View paramAnonymousView, AccessibilityEvent paramAnonymousAccessibilityEvent)
                {
                    paramViewAccessibilityCompat.populateAccessibilityEvent(paramAnonymousView, paramAnonymousAccessibilityEvent);
                }
            });
        }
    }

  /**
   * Each forwarding method passes the given delegate object straight to the matching static
   * IcsAccessibilityBridge method.
   */
  static class IcsAccessibilityImpl extends ViewAccessibilityCompat.BaseAccessibilityImpl
  {
      @Override
    public Object createDelegate()
    {
      return IcsAccessibilityBridge.createAccessibilityDelegate();
    }

      @Override
    public Object createBridge(final ViewAccessibilityCompat paramViewAccessibilityCompat)
    {
      // Same callback wiring as the JellyBean listener, built here through the Ics bridge's
      // listener interface.
      return IcsAccessibilityBridge.createAccessibilityDelegate(new IcsAccessibilityBridge.BridgeListener()
      {
          @Override
        public boolean dispatchPopulateAccessibilityEvent(View paramAnonymousView, AccessibilityEvent paramAnonymousAccessibilityEvent)
        {
          return paramViewAccessibilityCompat.dispatchPopulateAccessibilityEvent(paramAnonymousView, paramAnonymousAccessibilityEvent);
        }

          @Override
        public void onInitializeAccessibilityEvent(View paramAnonymousView, AccessibilityEvent paramAnonymousAccessibilityEvent)
        {
          paramViewAccessibilityCompat.onInitializeAccessibilityEvent(paramAnonymousView, paramAnonymousAccessibilityEvent);
        }

          @Override
        public void onInitializeAccessibilityNodeInfo(View paramAnonymousView, Object paramAnonymousObject)
        {
          paramViewAccessibilityCompat.onInitializeAccessibilityNodeInfo(paramAnonymousView, new AccessibilityNodeWrapper(paramAnonymousObject));
        }

          @Override
        public void sendAccessibilityEvent(View paramAnonymousView, AccessibilityEvent paramAnonymousAccessibilityEvent)
        {
          paramViewAccessibilityCompat.sendAccessibilityEvent(paramAnonymousView, paramAnonymousAccessibilityEvent);
        }

          @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup paramAnonymousViewGroup, View paramAnonymousView, AccessibilityEvent paramAnonymousAccessibilityEvent)
        {
          return paramViewAccessibilityCompat.onRequestSendAccessibilityEvent(paramAnonymousViewGroup, paramAnonymousView, paramAnonymousAccessibilityEvent);
        }

          @Override
        public void notifyAccessibilityStateChanged(View paramAnonymousView, int paramAnonymousInt)
        {
          paramViewAccessibilityCompat.notifyAccessibilityStateChanged(paramAnonymousView, paramAnonymousInt);
        }

          @Override
        public void populateAccessibilityEvent(View paramAnonymousView, AccessibilityEvent paramAnonymousAccessibilityEvent)
        {
          paramViewAccessibilityCompat.populateAccessibilityEvent(paramAnonymousView, paramAnonymousAccessibilityEvent);
        }
      });
    }

      @Override
    public boolean dispatchPopulateEvent(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent)
    {
      return IcsAccessibilityBridge.dispatchPopulateAccessibilityEvent(paramObject, paramView, paramAccessibilityEvent);
    }

      @Override
    public void sendEventUnchecked(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent)
    {
        IcsAccessibilityBridge.sendAccessibilityEvent(paramObject, paramView, paramAccessibilityEvent);
    }

      @Override
    public void setNodeInfo(Object paramObject, View paramView, AccessibilityNodeWrapper paramAccessibilityNodeInfoCompat)
    {
      // getInfo turns the compat wrapper back into the raw object that the bridge takes.
      IcsAccessibilityBridge.setNodeInfo(paramObject, paramView, paramAccessibilityNodeInfoCompat.getInfo());
    }

      @Override
    public void onInitializeEvent(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent)
    {
        IcsAccessibilityBridge.onInitializeAccessibilityEvent(paramObject, paramView, paramAccessibilityEvent);
    }

      @Override
    public boolean onRequestSendEvent(Object paramObject, ViewGroup paramViewGroup, View paramView, AccessibilityEvent paramAccessibilityEvent)
    {
      return IcsAccessibilityBridge.onRequestSendAccessibilityEvent(paramObject, paramViewGroup, paramView, paramAccessibilityEvent);
    }

      @Override
    public void setAccessibilityFocus(Object paramObject, View paramView, int paramInt)
    {
        IcsAccessibilityBridge.setAccessibilityFocus(paramObject, paramView, paramInt);
    }

      @Override
    public void populateEvent(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent)
    {
        IcsAccessibilityBridge.populateAccessibilityEvent(paramObject, paramView, paramAccessibilityEvent);
    }
  }

  /**
   * Fallback below SDK 14 that creates no delegate or bridge and ignores every void call. It
   * reports false for dispatch and true for send requests.
   */
  static class BaseAccessibilityImpl
    implements ViewAccessibilityCompat.AccessibilityImpl
  {
      @Override
    public Object createDelegate()
    {
      return null;
    }

      @Override
    public Object createBridge(ViewAccessibilityCompat paramViewAccessibilityCompat)
    {
      return null;
    }

      @Override
    public boolean dispatchPopulateEvent(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent)
    {
      return false;
    }

      @Override
    public void sendEventUnchecked(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent)
    {
    }

      @Override
    public void setNodeInfo(Object paramObject, View paramView, AccessibilityNodeWrapper paramAccessibilityNodeInfoCompat)
    {
    }

      @Override
    public void onInitializeEvent(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent)
    {
    }

      @Override
    public boolean onRequestSendEvent(Object paramObject, ViewGroup paramViewGroup, View paramView, AccessibilityEvent paramAccessibilityEvent)
    {
      return true;
    }

      @Override
    public void setAccessibilityFocus(Object paramObject, View paramView, int paramInt)
    {
    }

      @Override
    public void populateEvent(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent)
    {
    }
  }

  /**
   * Strategy contract in which each method except the two factories takes the delegate object as
   * its first argument.
   */
  static abstract interface AccessibilityImpl
  {
      Object createDelegate();

      Object createBridge(ViewAccessibilityCompat paramViewAccessibilityCompat);

      boolean dispatchPopulateEvent(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent);

      void sendEventUnchecked(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent);

      void setNodeInfo(Object paramObject, View paramView, AccessibilityNodeWrapper paramAccessibilityNodeInfoCompat);

      void onInitializeEvent(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent);

      boolean onRequestSendEvent(Object paramObject, ViewGroup paramViewGroup, View paramView, AccessibilityEvent paramAccessibilityEvent);

      void setAccessibilityFocus(Object paramObject, View paramView, int paramInt);

      void populateEvent(Object paramObject, View paramView, AccessibilityEvent paramAccessibilityEvent);
  }
}

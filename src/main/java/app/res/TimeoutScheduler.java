/*
 * Schedules a FinishActivityListener for the activity to run 300 seconds later on one daemon
 * thread, and starts that countdown on construction. restartTimer cancels the pending run,
 * interrupting it if it is already running, and starts the 300 seconds over.
 */
package app.res;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class TimeoutScheduler {
   /**
    * Daemon threads do not keep the JVM running on their own.
    */
   public final ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor(new TimeoutScheduler.DaemonThreadFactory((byte)0));
   public ScheduledFuture pendingTask = null;
   private final Activity activity;

   public TimeoutScheduler(Activity activity) {
      this.activity = activity;
      this.restartTimer();
   }

   public final void restartTimer() {
      if(this.pendingTask != null) {
         this.pendingTask.cancel(true);
         this.pendingTask = null;
      }

      this.pendingTask = this.executorService.schedule(new FinishActivityListener(this.activity), 300L, TimeUnit.SECONDS);
   }

   static final class DaemonThreadFactory implements ThreadFactory {
      private DaemonThreadFactory() {
      }

      /**
       * Calls the private constructor; the byte argument is ignored.
       */
      DaemonThreadFactory(byte unused) {
         this();
      }

      @Override
      public final Thread newThread(Runnable runnable) {
         Thread thread;
         (thread = new Thread(runnable)).setDaemon(true);
         return thread;
      }
   }
}

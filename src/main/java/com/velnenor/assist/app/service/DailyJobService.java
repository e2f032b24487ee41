/*
 * Schedules and runs a periodic daily job that executes a set of tasks one after another on a
 * single worker thread. schedule builds the job description and registers it only when no pending
 * job exists or the pending one differs. onStartJob stores the job parameters, submits the tasks
 * and returns at once. Each task reports back through onTaskFinished, which ends the job after the
 * last one. onStopJob cancels the remaining work and asks for a reschedule.
 */
package com.velnenor.assist.app.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.velnenor.assist.app.analytics.AnalyticsTracker;
import com.velnenor.assist.app.util.ServiceState;
import com.velnenor.assist.app.service.task.BaseTask;
import com.velnenor.assist.app.service.task.CloudTask;
import com.velnenor.assist.app.service.task.DataPlatformTask;
import com.velnenor.assist.app.service.task.DefaultTask;
import com.velnenor.assist.app.service.task.DiagnosticsTask;
import com.velnenor.assist.core.AppContextHolder;
import com.velnenor.assist.util.Logger;
import com.velnenor.assist.util.TimeUtils;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Periodic job that runs the daily tasks.
 */
public class DailyJobService extends JobService implements BaseTask.TaskCallback {
    /**
     * The job interval.
     */
    public static final long interval = TimeUtils.DAY_MILLIS;

    /**
     * The service executor.
     */
    private ThreadPoolExecutor executor;

    /**
     * Reference to JobParameters passed into {@link #onStartJob(JobParameters)}.
     */
    private JobParameters params;

    /**
     * Schedules the job unless an identical job is already pending.
     *
     * @param context The Android context.
     */
    public static void schedule(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(
                Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            Logger.warn("DailyJobService", "Job scheduler not available");
            return;
        }

        // The fixed job id 1 lets getPendingJob find the job registered on an earlier call.
        JobInfo.Builder builder = new JobInfo.Builder(
                1,
                new ComponentName(context.getPackageName(),
                        DailyJobService.class.getName()));
        builder.setPeriodic(interval);
        builder.setPersisted(true);
        // The job runs only while the device is idle.
        builder.setRequiresDeviceIdle(true);
        JobInfo jobInfo = builder.build();
        JobInfo pending = jobScheduler.getPendingJob(jobInfo.getId());
        // Calling schedule again would replace the pending job, so it is skipped when nothing
        // relevant has changed.
        if (isScheduleOutdated(pending, jobInfo)) {
            Logger.info("DailyJobService", "Job schedule requires update");
            jobScheduler.schedule(jobInfo);
        } else {
            Logger.info("DailyJobService", "Job schedule is up to date");
        }
    }

    /**
     * Only the service, interval, periodic, persisted and idle-requirement fields are compared.
     * For example, a pending job that is not persisted is outdated, so schedule registers the new
     * one.
     */
    private static boolean isScheduleOutdated(JobInfo pendingJob, JobInfo targetJob) {
        return pendingJob == null
                || !Objects.equals(pendingJob.getService(), targetJob.getService())
                || pendingJob.getIntervalMillis() != targetJob.getIntervalMillis()
                || pendingJob.isPeriodic() != targetJob.isPeriodic()
                || pendingJob.isPersisted() != targetJob.isPersisted()
                || pendingJob.isRequireDeviceIdle() != targetJob.isRequireDeviceIdle();
    }

    @Override
    public synchronized void onTaskFinished(BaseTask baseTask) {
        // Runs on the worker thread of the finishing task, which still counts as active, so the job
        // finishes when no other task is active or queued and params is still set. Clearing params
        // prevents a second jobFinished call.
        if (executor.getActiveCount() <= 1 && executor.getQueue().isEmpty() && params != null) {
            jobFinished(params, false);
            params = null;
            executor.shutdown();
        }
    }

    @Override
    public synchronized boolean onStartJob(JobParameters params) {
        Logger.info("DailyJobService", "onStartJob");
        this.params = params;
        AppContextHolder appContextHolder = new AppContextHolder(this);
        AnalyticsTracker.initialize(appContextHolder);
        // One core thread, at most one thread, and an unbounded queue. The tasks therefore run
        // strictly one at a time, in the order they are submitted.
        this.executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.MINUTES,
                new LinkedBlockingQueue<Runnable>());
        boolean isCloudEnabled = ServiceState.isCloudEnabled(this);
        // With cloud enabled and diagnostics not disabled, the order is Cloud, Default,
        // Diagnostics, DataPlatform. With cloud disabled, only Default runs.
        if (isCloudEnabled) {
            executor.submit(new CloudTask(appContextHolder, this));
        }
        executor.submit(new DefaultTask(appContextHolder, this));
        if (isCloudEnabled && !ServiceState.isDiagnosticsDisabled(this)) {
            executor.submit(new DiagnosticsTask(appContextHolder, this));
            executor.submit(new DataPlatformTask(appContextHolder, this));
        }
        // true tells JobScheduler that the work continues on other threads until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.warn("DailyJobService", "onStopJob: the DailyJobService got interrupted, reschedule"
                + " the job");
        AnalyticsTracker.JobTracker.trackJobInterrupted(params.getJobId());
        // shutdownNow interrupts the running task and drops the queued ones. Clearing params keeps
        // onTaskFinished from calling jobFinished for a stopped job.
        this.executor.shutdownNow();
        this.params = null;
        // true asks JobScheduler to reschedule the interrupted job.
        return true;
    }
}

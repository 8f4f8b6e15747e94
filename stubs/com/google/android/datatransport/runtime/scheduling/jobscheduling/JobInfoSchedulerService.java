/*
 * Stand-in for DataTransport's upload job service (transport-runtime is not on this build); the
 * job it would run has nothing to upload here, so a job finishes at once.
 */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // The real service returns true and finishes the job later; false here ends it at once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

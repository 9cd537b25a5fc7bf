/* Stand-in for the host workbench's workspace: keeps one job per entity id and job class, made through its (EZEntityID) constructor. */
package com.ez.workspace.model;

import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZWorkspace {

	private static final EZWorkspace INSTANCE = new EZWorkspace();

	private final Map<List<Object>, AbstractAnalysisJob> jobs = new HashMap<List<Object>, AbstractAnalysisJob>();

	public static EZWorkspace getInstance() {
		return INSTANCE;
	}

	public synchronized <T extends AbstractAnalysisJob> T getJob(EZEntityID id, Class<T> jobClass) {
		List<Object> key = Arrays.asList(id, jobClass);
		AbstractAnalysisJob job = jobs.get(key);
		if (job == null) {
			try {
				job = jobClass.getConstructor(EZEntityID.class).newInstance(id);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			jobs.put(key, job);
		}
		return jobClass.cast(job);
	}
}

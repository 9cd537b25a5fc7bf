/*
 * Analysis behind the dataset flow report. getInputsFilter chooses the project or dataset wizard
 * filter from the inputs, and that filter fills the context and calls addParams, which copies the
 * settings into params. setInputs handles dataset inputs itself, building the "selected resources"
 * list and switching project when a dataset belongs to another one. getJob fetches the
 * DSFlowReportJob from the workspace and pushes params and this analysis into it. parametersEquals
 * extends the parent comparison with direction, limit, threshold, detail flag and excluded
 * datasets.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import com.ez.gdb.mainframe.reports.EZGdbReportAnalysis;
import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.analysis.config.inputs.EZSourceDataset;
import com.ez.internal.analysis.config.inputs.EZSourceProjectInputType;
import com.ez.internal.id.EZEntityID;
import com.ez.mainframe.filters.InputsFilter;
import com.ez.mainframe.model.Direction;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.mainframe.model.dataset.MultipleVSAMInput;
import com.ez.mainframe.model.dataset.VSAMInput;
import com.ez.report.application.model.AbstractReport;
import com.ez.report.application.viewer.execution.EZReportJob;
import com.ez.workspace.ProjectInfoConverter;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;
import com.ez.workspace.model.EZWorkspace;
import com.ez.workspace.model.segments.EZSourceDatasetIDSg;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatasetflowReportAnalysis extends EZGdbReportAnalysis {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Software\n5737-B16\n© Copyright Northwind Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Software.\n\n";

	public DatasetflowReportAnalysis() {
		this(null);
	}
	
	public DatasetflowReportAnalysis(AbstractReport model) {
		super(model);
	}

	@Override
	protected InputsFilter getInputsFilter() {
		InputsFilter iFilter;
		// Only a list of exactly one element that is a project input selects the project filter;
		// two project inputs, or any dataset input, get the dataset filter.
		List inputs = getContextListValue("input_list");
		if (inputs.size() == 1 && (inputs.get(0) instanceof EZSourceProjectInputType)) {
			iFilter = new DSReportProjectInputFilter();
		} else { 
			iFilter = new DSReportDatasetInputFilter();
		}
		return iFilter;
	}

	protected AbstractAnalysisJob getJob(EZEntityID id) {
		// The job is looked up once and kept, but params and the analysis are pushed into it on
		// every call so it sees the current values.
		if (job == null) {
			EZWorkspace wk = EZWorkspace.getInstance();
			job = wk.getJob(id, DSFlowReportJob.class);
		}
		((EZReportJob)job).setParameters(params);
		job.setAnalysis(this);
		return job;
	}
	
	
	/**
	 * Project inputs are handled by the parent; dataset inputs are turned into
	 * the selected resources parameter of the report.
	 */
	@Override
	public void setInputs(List inputs) {
		// A null list changes nothing, not even params.
		if (inputs == null) {
			return;
		}
		// Only the first element is checked; a list starting with a project input is handed
		// entirely to the parent.
		if (inputs.size() > 0 && (inputs.get(0) instanceof EZSourceProjectInputType)) {
			super.setInputs(inputs);
		} else { 
			List list = new ArrayList();
			// Any earlier params are discarded for dataset inputs.
			params = new HashMap();
			List<VSAMInput> sel = new ArrayList<VSAMInput>();
			Set<String> inputNames = new HashSet<String>();
			for (Object inpObj: inputs) {
				// Elements that are not EZSourceDataset are skipped.
				if (inpObj instanceof EZSourceDataset) {
					EZEntityID entity = ((EZSourceDataset) inpObj).getEntID();
					list.add(entity);

					EZSourceProjectIDSg prjSg = (EZSourceProjectIDSg)entity.getSegment(EZSourceProjectIDSg.class);
					if (prjSg != null) {
						// When a dataset belongs to another project, the analysis switches to it
						// and takes the database engine from that project's converted info; a
						// later dataset of the same project skips this.
						if (!prjSg.getProjectName().equals(projectName)) {
							setPrjName(prjSg.getProjectName());
							addContextValue("input_project_names", prjSg.getProjectName());
							ProjectInfo pInfo = prjSg.getProjectInfo();
							com.ez.ezsource.connection.ProjectInfo prjInfo = ProjectInfoConverter.convert(pInfo.getInfo());
							projectDatabasebEngine = prjInfo.getDbEngine().getValue();
						}
						EZSourceDatasetIDSg datasetSg = (EZSourceDatasetIDSg)entity.getSegment(EZSourceDatasetIDSg.class);
						String name = datasetSg.getDatasetName();
						// Each dataset becomes a MultipleVSAMInput from its name, member name, id
						// and generation number, keeping the segment's incomplete flag.
						MultipleVSAMInput mvsami = new MultipleVSAMInput(name, datasetSg.getDatasetMemberName(), 
								                                         datasetSg.getDatasetId(),datasetSg.getGenerationNumber());
						mvsami.setIncomplete(datasetSg.isIncompleteSegment());
						sel.add(mvsami);
						// A set, so a dataset name given twice appears once in "inputs name
						// string".
						inputNames.add(name);
						addContextValue("input_project_names", prjSg.getProjectName());
					}
				}
			}
			// If no dataset had a project segment, params stays an empty map and no context values
			// are written.
			if (!sel.isEmpty()) {
				params.put("selected resources", sel);
				addContextValue("input_list", list);
				addContextValue("inputs name string", inputNames);				
			}
		} 
	}

	/**
	 * insert the datasetflow parameters for the exporting
	 */
	@Override
	public void addParams() { 
		// Resources set by setInputs are kept; otherwise the context value written by the project
		// filter is used.
		super.addParams();
		if (params.get("selected resources") == null) { 
			params.put("selected resources", getContextValue("selected resources")); 
		}
		params.put("excluded datasets", getContextValue("excluded datasets"));
		params.put("directed", getContextValue("directed"));
		params.put("datasetflow threshold", getContextValue("datasetflow threshold"));
		params.put("datesetflow is limited", getContextValue("datesetflow is limited"));
		params.put("generate detailed information", getContextValue("generate detailed information"));
	}
	
	/**
	 * Adds the given context values and clears the not selected datasets
	 */
	@Override
	public void addAllContextValues(Map<String, Object> context) {
		super.addAllContextValues(context);
		// After merging, the "not selected datasets" collection is emptied in place, so the key
		// stays with an empty collection.
		Collection c = (Collection) getContextValue("not selected datasets");
		if (c != null) {
			c.clear();
		}
	}
	
	@Override
	protected AnalysisType getAnalysisType() {
		return AnalysisType.EZSOURCE_GDB_EZREPORT_DATASETFLOW_ANALYSIS;
	}

	@Override
	protected boolean parametersEquals(Map<String, Object> params1, Map<String, Object> params2) {
		// Each check runs only while all earlier ones matched; the first mismatch makes the result
		// false.
		boolean ret = super.parametersEquals(params1, params2);
		if (ret) {
			Direction cgDirection1 = (Direction) params1.get("directed");
			Direction cgDirection2 = (Direction) params2.get("directed");
			if (!cgDirection1.equals(cgDirection2)) {
				ret = false;					
			}
			if (ret) {
				Boolean isLimited1 = (Boolean) params1.get("datesetflow is limited");
				// A missing limit flag counts as false, so null and FALSE compare equal.
				isLimited1 = (isLimited1 == null) ? false : isLimited1;
				Boolean isLimited2 = (Boolean) params2.get("datesetflow is limited");
				isLimited2 = (isLimited2 == null) ? false : isLimited2;
				if (!isLimited1.equals(isLimited2)) {
					ret = false;
				}
				// Thresholds are compared only when both runs are limited; for example two
				// unlimited runs with thresholds 10 and 20 are still equal.
				if (ret && isLimited1) {
					Integer cgLimitation1 = (Integer) params1.get("datasetflow threshold");
					Integer cgLimitation2 = (Integer) params2.get("datasetflow threshold");
					if (cgLimitation1.intValue() != cgLimitation2.intValue()) {
						ret = false;
					}
				}
				if (ret) {
					Boolean b1 = (Boolean) params1.get("generate detailed information");
					Boolean b2 = (Boolean) params2.get("generate detailed information");
					// The detail flags are equal when both are null or both hold the same value;
					// exactly one null means not equal.
					if (b1 != null) {
						if (b2 != null) {
							ret = b1.equals(b2);							
						} else {
							ret = false;
						}
					} else {
						ret = (b2 == null);
					}
					if (ret) {
						List lst1 = (List)params1.get("excluded datasets");
						List lst2 = (List)params2.get("excluded datasets");
						// Excluded lists compare with List.equals, so order matters; two nulls are
						// equal and one null is not.
						if (lst1 != null) {
							ret = lst1.equals(lst2);
						} else {
							ret = (lst2 == null);
						}
					}
				}
			}
		}
		return ret;
	}

}

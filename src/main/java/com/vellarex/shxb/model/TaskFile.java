/*
 * Immutable holder of three path strings, set once in the constructor and read through getters.
 */
package com.vellarex.shxb.model;

public class TaskFile{

	private String fromPath;
	private String toPath;
	private String targetPath;

	public TaskFile(String fromPath, String toPath,String targetPath) {
		super();
		this.fromPath = fromPath;
		this.toPath = toPath;
		this.targetPath = targetPath;
	}
	public String getFromPath(){
		return fromPath;
	}
	public String getToPath() {
		return toPath;
	}
	public String getTargetPath() {
		return targetPath;
	}
	
	
}

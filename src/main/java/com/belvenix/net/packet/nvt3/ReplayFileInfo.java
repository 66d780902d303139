/*
 * Holds the local and remote locations for one replay session and the NVT3 writers that record it.
 * The constructor creates the session folder from owner, camera and session key, then sets the zip
 * path beside that folder and the remote key. Subclasses set the camera and client root paths, and
 * the init methods need those paths. Camera output can roll over into numbered files, while the
 * client gets at most one writer. The writer fields are volatile, so threads using the getters see
 * the latest writer or null.
 */
package com.belvenix.net.packet.nvt3;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.utils.StringUtils;

import java.io.File;

public abstract class ReplayFileInfo {

	private static final String NVT3_ROOT_FOLDER = "NVT3";
	private static final String NVT3_EXTENSION = ".nvt3";
	private static final String ZIP_EXTENSION = ".zip";

	protected File localFolder;
	protected String localZipPath;
	protected String localRootCameraPath;
	protected String localRootClientPath;
	protected String remoteS3Key;

	private volatile NVT3PktWriter cameraWriter;
	private volatile NVT3PktWriter clientWriter;

	private int fileCount;

	public ReplayFileInfo() {
		
	}
	
	public ReplayFileInfo(long ownerID, String cameraID, String sessionKey) {
		localFolder = NVBusinessUtil.createFolder(NVT3_ROOT_FOLDER, String.valueOf(ownerID), cameraID, sessionKey);
		// File.toString gives the folder path, so the zip lies next to the folder as that path
		// plus .zip.
		localZipPath = localFolder + ZIP_EXTENSION;
		remoteS3Key = NVBusinessUtil.formString(String.valueOf(ownerID), File.separator, cameraID, File.separator, sessionKey,
				ZIP_EXTENSION);
	}

	public void initCameraWriter() {
		// The counter rises before use, so files are numbered from 1: root_1.nvt3, then
		// root_2.nvt3. The old writer is not closed here; addNewCameraFile closes it first.
		fileCount += 1;
		String cameraPath = localRootCameraPath + "_" + fileCount + NVT3_EXTENSION;
		cameraWriter = new NVT3PktWriter(cameraPath);
	}

	public void initClientWriter() {
		if (!StringUtils.isNullOrEmpty(localRootClientPath)) {
			String clientPath = localRootClientPath + NVT3_EXTENSION;
			// The client file carries no number, so a second call targets the same path.
			clientWriter = new NVT3PktWriter(clientPath);
		}
	}

	public void addNewCameraFile() {
		closeCameraWriter();
		initCameraWriter();
	}

	public void closeReader() {

	}

	public void closeWriter() {
		closeCameraWriter();
		closeClientWriter();
	}

	public void closeCameraWriter() {
		// Clearing the field after close makes a second close call do nothing and makes
		// getCameraWriter return null.
		if (cameraWriter != null) {
			cameraWriter.close();
			cameraWriter = null;
		}
	}

	public void closeClientWriter() {
		if (clientWriter != null) {
			clientWriter.close();
			clientWriter = null;
		}
	}

	public File getLocalFolder() {
		return localFolder;
	}

	public NVT3PktWriter getCameraWriter() {
		return cameraWriter;
	}

	public NVT3PktWriter getClientWriter() {
		return clientWriter;
	}

	public String getLocalZipPath() {
		return localZipPath;
	}

	public String getRemoteS3Key() {
		return remoteS3Key;
	}
}

// Stand-in for the file-share client: keeps uploaded files in a local directory (property rootDir), each under a
// virtual path "/<id>/<file name>" with its expiry and delete-after-read flag beside it in "<id>.properties";
// a missing or expired path gives NotFoundFileException.
package fshare.client;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import fshare.FileInfo;
import fshare.NotFoundFileException;

public class FShareClient {
	private File rootDir;

	public void setRootDir(File rootDir) {
		this.rootDir = rootDir;
	}

	public FileInfo uploadFile(CreateFileRequest request, File file) {
		String id = UUID.randomUUID().toString();
		Properties info = new Properties();
		info.setProperty("expiredTime", request.getExpiredTime() == null ? "" : String.valueOf(request.getExpiredTime().getTime()));
		info.setProperty("deleteAfterRead", String.valueOf(request.isDeleteAfterRead()));
		try {
			FileUtils.copyFile(file, new File(rootDir, id));
			OutputStream out = new FileOutputStream(new File(rootDir, id + ".properties"));
			try {
				info.store(out, file.getName());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new FileInfo("/" + id + "/" + file.getName());
	}

	public void downloadFile(String vfPath, File dst) throws NotFoundFileException {
		InputStream in = read(vfPath);
		try {
			FileUtils.copyInputStreamToFile(in, dst);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public FileInHandler openFile(String vfPath) throws NotFoundFileException {
		return new FileInHandler(read(vfPath));
	}

	private synchronized InputStream read(String vfPath) throws NotFoundFileException {
		String[] parts = vfPath == null ? new String[0] : vfPath.split("/");
		if (parts.length != 3 || parts[1].length() == 0) {
			throw new NotFoundFileException(vfPath);
		}
		File data = new File(rootDir, parts[1]);
		File infoFile = new File(rootDir, parts[1] + ".properties");
		if (!data.isFile() || !infoFile.isFile()) {
			throw new NotFoundFileException(vfPath);
		}
		try {
			Properties info = new Properties();
			InputStream infoIn = new FileInputStream(infoFile);
			try {
				info.load(infoIn);
			} finally {
				infoIn.close();
			}
			String expiredTime = info.getProperty("expiredTime");
			if (expiredTime.length() > 0 && Long.parseLong(expiredTime) <= System.currentTimeMillis()) {
				throw new NotFoundFileException(vfPath);
			}
			InputStream in = new FileInputStream(data);
			byte[] content;
			try {
				content = IOUtils.toByteArray(in);
			} finally {
				in.close();
			}
			if (Boolean.parseBoolean(info.getProperty("deleteAfterRead"))) {
				data.delete();
				infoFile.delete();
			}
			return new ByteArrayInputStream(content);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

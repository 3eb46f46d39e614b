package kr.ixtevio.lib.zoneplayer.gui.download;

import android.content.Context;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import kr.ixtevio.lib.util.StringUtil;
import kr.ixtevio.lib.zoneplayer.util.ConfigurationManager;
import kr.ixtevio.lib.zoneplayer.util.Lib;

public class ContentFileManager
{
	private static ContentFileManager instance = null;

	private Context context;

	public String mIntSDCardPath;
	public String mExtSDCardPath;

	private final String DIR_NAME = "/.zoneplayer/";
	private String APP_DIR_NAME;
	private boolean mUseExtSDPath;

	private ContentFileManager() { }

	/**
	 * Re-binds the singleton to the given context and recomputes every path on each call, so the
	 * last caller's context and storage settings win.
	 */
	public static ContentFileManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ContentFileManager();
		}

		instance.context = context;
		instance.APP_DIR_NAME = "/Android/data/" + context.getPackageName() + "/files";
		instance.mIntSDCardPath = instance.getIntSDCardPath();
		instance.mExtSDCardPath = instance.getExtSDCardPath2();

		// When the secondary path is not already inside this app's files directory, the app
		// directory under it is created and used instead.
		if(StringUtil.isNotBlank(instance.mExtSDCardPath) && !StringUtil.contains(instance.mExtSDCardPath, instance.APP_DIR_NAME))
			instance.mExtSDCardPath = instance.createExtAppDir(instance.mExtSDCardPath);

		instance.initialize();

		initThumbnailDirectory(context);

		return instance;
	}

	/**
	 *  초기화
	 */
	public void initialize()
	{
		// 외부 저장공간 사용 여부 설정
		setUseExtSDCard(ConfigurationManager.getUseExtSDCard(context)); // 저장공간 설정으로 호출

		// content directory check & makedir
		if(mUseExtSDPath)
			makeDirectoryFullPath(mExtSDCardPath + DIR_NAME);
		else
			makeDirectoryFullPath(mIntSDCardPath + DIR_NAME);
	}

	/**
	 * 컨텐츠의 전체 용량을 반환한다.<BR>
	 * @return<BR>
	 * 		-1 : 현재 사용가능한 컨텐츠 디렉토리가 없을 경우
	 */
	public long getCurrentTotalSpace()
	{
		File file;
		if(mUseExtSDPath)
			file = new File(mExtSDCardPath);
		else
			file = new File(mIntSDCardPath);

		return file.exists() ? file.getTotalSpace() : -1L;
	}

	/**
	 * 컨텐츠의 남은 용량을 반환한다.<BR>
	 * @return<BR>
	 * 		-1 : 현재 사용가능한 컨텐츠 디렉토리가 없을 경우
	 */
	public long getCurrentUsableSpace()
	{
		File file;
		if(mUseExtSDPath)
			file = new File(mExtSDCardPath);
		else
			file = new File(mIntSDCardPath);
		return file.exists() ? file.getUsableSpace() : -1L;
	}

	/**
	 * 컨텐츠의 path문자열을 반환 및 디렉토리 생성한다.<BR>
	 * @param groupUrl		장치 인증서 시리얼 문자열
	 * @param dirName		디렉토리 명
	 * @param topicId		토픽 이름
	 * @return 생성된 디렉토리 객체
	 */
	public File makeSubDirectory(final String groupUrl, final String dirName, final String topicId)
	{
		// A blank dirName still leaves the trailing "_", giving "groupUrl_/".
		String domain = StringUtil.isBlank(dirName) ? "" : dirName;

		if(StringUtil.isNotBlank(topicId))
		{
			// Parent is made first because makeDirectoryFullPath uses mkdir, which creates only
			// one level.
			if(mUseExtSDPath)
			{
				// /mExtSDCardPath/.zoneplayer/groupUrl_domain/
				makeDirectoryFullPath(mExtSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/");

				// /mExtSDCardPath/.zoneplayer/────── groupUrl_domain/ ──── topicId/
				return makeDirectoryFullPath(mExtSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/" + topicId + "/");
			}
			else
			{
				// /mIntSDCardPath/.zoneplayer/groupUrl_domain/
				makeDirectoryFullPath(mIntSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/");

				// /mIntSDCardPath/.zoneplayer/────── groupUrl_domain/ ──── topicId/
				return makeDirectoryFullPath(mIntSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/" + topicId + "/");
			}
		}
		else
		{
			if(mUseExtSDPath)
				// /mExtSDCardPath/.zoneplayer/groupUrl_domain/
				return makeDirectoryFullPath(mExtSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/");
			else
				// /mIntSDCardPath/.zoneplayer/groupUrl_domain/
				return makeDirectoryFullPath(mIntSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/");
		}
	}

	/**
	 * Same layout as makeSubDirectory but without a trailing slash and without creating anything.
	 */
	public String getFullDirString(final String groupUrl, final String dirName, final String topicId)
	{
		String domain = StringUtil.isBlank(dirName) ? "" : dirName;

		if(StringUtil.isNotBlank(topicId))
		{
			if(mUseExtSDPath)
				return mExtSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/" + topicId;
			else
				return mIntSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/" + topicId;
		}
		else
		{
			if(mUseExtSDPath)
				return mExtSDCardPath + DIR_NAME + groupUrl + "_" + domain;
			else
				return mIntSDCardPath + DIR_NAME + groupUrl + "_" + domain;
		}
	}

	/**
	 * 컨텐츠의 path로 디렉토리를 생성한다.<BR>
	 * @param path		디렉토리 path
	 * @return 			해당하는 디렉토리가 없을 경우 생성해서 반환
	 */
	public File makeDirs(final String path)
	{
		File dir = new File(path);
		if (!dir.exists())	dir.mkdirs();
		return dir;
	}

	/**
	 * 확장자를 제외한 컨텐츠 파일명을 반환한다.<BR>
	 * @param fileName 파일명
	 * @param assetName url
	 * @param ext 확장자
	 * @return<BR>
	 * 		 외부에서 받아온 파일명이 있으면 반환, 없으면 url -> 파일명을 파싱해서 반환
	 * 		 "fileName" + "ext" 또는 "url" + "ext"
	 */
	public String getFileNameString(final String fileName, final String assetName, final String ext)
	{
		// assetName "a/b/movie.mp4", ext "hd" with blank fileName gives "movie_hd"; the ".mp4" is
		// dropped.
		String url = parseFileName(assetName, true);
		String oExt = StringUtil.isNotBlank(ext) ? "_" + ext : "";
		return StringUtil.isNotBlank(fileName) ? fileName + oExt : url + oExt;
	}

	/**
	 * 해당 path의 파일을 삭제한다.<BR>
	 * @param path		해당 path
	 */
	public void deleteFile(final String path)
	{
		if(StringUtil.isNotBlank(path))
			delete(new File(path));
	}

	/**
	 * 컨텐츠를 다운받기 위한 파일 생성한다.<BR>
	 * @param path 	디렉토리 위치
	 * @param fileName 파일명
	 * @param assetName 파일명이 없을 경우 url -> 파일명을 파싱해서 사용한다.
	 * @param ext 확장자
	 * @param overwrite true일 경우 이전 파일 삭제
     * @return 생성된 파일객체
	 */
	public File makeFile(final File path, final String fileName, final String assetName, final String ext, final boolean overwrite)
	{
		File ret = null;
		try {
			ret = makeFileFullPath(path, fileName, assetName, ext, overwrite);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 컨텐츠를 다운받기 위한 파일 생성한다.<BR>
	 * @param path 	디렉토리 위치
	 * @param fileName 파일명
	 * @param overwrite true일 경우 이전 파일 삭제
	 * @return 생성된 파일객체
	 */
	public File makeFile(final File path, final String fileName, final boolean overwrite)
	{
		File ret = null;
		try {
			ret = makeFileFullPath(path, fileName, overwrite);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * assetName에서 파일명을 파싱하여 반환한다.<BR>
	 * @param assetName assetName
	 * @param includeExt true일 경우 마지막 '.' 이후의 확장자를 제외
	 * @return 파싱된 파일명, assetName이 비어 있으면 null
	 */
	public String parseFileName(final String assetName, final boolean includeExt)
	{
		if(StringUtil.isBlank(assetName)) return null;

		int start = assetName.lastIndexOf("/");
		// includeExt true cuts at the last '.', so "dir/clip.mp4" becomes "clip"; with no '.' the
		// whole tail is kept.
		int end = includeExt ? assetName.lastIndexOf('.') : assetName.length();
		if(end <= start) end = assetName.length();

		return assetName.substring(start + 1, end);
	}
	

	/**
	 * Returns null for a blank groupUrl; otherwise the full file path inside the current storage
	 * root.
	 */
	public String parseCertificateFileName(final String groupUrl, final String dirName, final String topicId, final String fileName, final String assetId, final String ext, final boolean includeExt)
	{
		if(StringUtil.isBlank(groupUrl)) return null;

		String domain = StringUtil.isBlank(dirName) ? "" : dirName;

		String psFile = parseFileName(assetId, includeExt);
		String psExt = StringUtil.isNotBlank(ext) ? "_" + ext : "";
		String fName = StringUtil.isNotBlank(fileName) ? fileName + psExt : psFile + psExt;

		if(StringUtil.isNotBlank(topicId))
			return mUseExtSDPath ? mExtSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/" + topicId + "/" + fName :
						mIntSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/" + topicId + "/" + fName;
		else
			return mUseExtSDPath ? mExtSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/" + fName :
						mIntSDCardPath + DIR_NAME + groupUrl + "_" + domain + "/" + fName;
	}

	/**
	 * 외부 컨텐츠 디렉토리 사용 여부를 설정한다.
	 * @param useExtSD true일 경우 외부 컨텐츠 디렉토리 사용
	 * @return 외부 컨텐츠 디렉토리가 존재할 경우 true, 없을 경우 false
     */
	public boolean setUseExtSDCard(boolean useExtSD)
	{
		// The external root is used only if it reports at least 1 GiB total space; otherwise
		// internal is forced and false is returned.
		if(useExtSD)
		{
			if(isAvailSpace(mExtSDCardPath))
				mUseExtSDPath = useExtSD;
			else
			{
				mUseExtSDPath = false;
				return false;
			}
		}
		else
			mUseExtSDPath = false;
		return true;
	}

	public boolean availExtSDCard()
	{
		return isAvailSpace(mExtSDCardPath);
	}

	/**
	 * 썸네일 디렉토리가 없으면 생성
	 * @param context
     */
	private static void initThumbnailDirectory(Context context)
	{
		File cacheDir = context.getFilesDir();
		String oldPath = cacheDir + "/thumbnails";
		File oldThumbDir = new File(oldPath);

		if(!oldThumbDir.exists())
			oldThumbDir.mkdir();
	}

	/**
	 * 해당 경로의 디렉토리 존재 여부
	 * @param dir 해당 디렉토리객체
     * @return 디렉토리 존재 시 true
     */
	private boolean isDirectoryExist(File dir){ return (dir != null && dir.isDirectory()); }

	/**
	 * 해당 디텍토리 풀 경로 생성 및 반환
	 * @param path 디렉토리 풀경로
     * @return 디렉토리 객체
     */
	private File makeDirectoryFullPath(String path)
	{
		File dir = new File(path);
		// mkdir creates one level only, so a missing parent leaves the directory uncreated and the
		// returned File still points at it.
		if (!dir.exists())	dir.mkdir();
		return dir;
	}

	/**
	 * 해당 디렉토리에 파일 생성
	 * @param path 디렉토리 위치
	 * @param fileName 파일명
	 * @param assetName 컨텐츠 url
     * @param ext 파일 확장자
     * @param overwrite true일 경우 기존 파일 삭제
     * @return 파일 객체
     */
	private File makeFileFullPath(final File path, final String fileName, final String assetName, final String ext, final boolean overwrite) throws IOException
	{
		File ret = null;
		String psExt = StringUtil.isNotBlank(ext) ? "_" + ext : "";
		String fName = null;
		if(StringUtil.isNotBlank(fileName)) {
			// assetName must be non-null here when fileName is set; ".mp4" is re-appended so the
			// stored name keeps the container extension.
			if(assetName.endsWith(".mp4")) {
				fName = fileName + psExt + ".mp4";
			} else {
				fName = fileName + psExt;
			}
		} else {
			fName = parseFileName(assetName, false) + psExt;
		}
		// If the directory is missing, null is returned and no file is created.
		if(isDirectoryExist(path))
		{
			ret = new File(path.getPath() + "/" + fName);
			// With overwrite, an existing file is removed first so createNewFile below produces an
			// empty file.
			if(ret.exists() && overwrite)
			{
				if(delete(ret)) Lib.log(fName + " delete ok");
				else Lib.log(fName + " delete fail");
			}

			if(!ret.exists())
			{
				boolean result = ret.createNewFile();
				if(result) Lib.log(fName + " createNewFile ok");
				else Lib.log(fName + " createNewFile fail");
			}
		}
		return ret;
	}
	
	/**
	 * Same as the five-argument form but uses fileName as given, with no extension handling.
	 */
	private File makeFileFullPath(final File path, final String fileName, final boolean overwrite) throws IOException
	{
		File ret = null;
		if(isDirectoryExist(path))
		{
			ret = new File(path.getPath() + "/" + fileName);
			if(ret.exists() && overwrite)
			{
				if(delete(ret)) Lib.log(fileName + " delete ok");
				else Lib.log(fileName + " delete fail");
			}

			if(!ret.exists())
			{
				boolean result = ret.createNewFile();
				if(result) Lib.log(fileName + " createNewFile ok");
				else Lib.log(fileName + " createNewFile fail");
			}
		}
		return ret;
	}

	/**
	 * 해당 파일을 삭제한다.<BR>
	 * @param file				삭제 대상 file 객체
	 * @return 	파일 존재 시 true, 파일 미존재 시 false
	 */
	private boolean delete(final File file)
	{
		//해당 파일이 존재하면 삭제한다.
		if (file != null && file.exists())
		{
			// The result of File.delete is ignored, so true means only that the file existed
			// beforehand.
			file.delete();
			return true;
		}
		return false;
	}

	/**
	 * 내부 mount 경로를 구한다.<BR>
	 * @return 	경로 문자열
	 */
	private String getIntSDCardPath()
	{
        // Index 0 of getExternalFilesDirs is the primary app-specific storage; the public storage
        // root is the fallback when it is missing.
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        if(dirs == null || dirs.length <= 0) return Environment.getExternalStorageDirectory().getPath();

        File dir = dirs[0];
        if(dir != null) return dir.getPath();

		return Environment.getExternalStorageDirectory().getPath();
	}

	private String createExtAppDir(String prefix)
	{
		File file = new File(prefix + APP_DIR_NAME);
		if(!file.exists())
			file.mkdirs();
		return file.getAbsolutePath();
	}

	/**
	 * 외부 mount 경로를 구한다.<BR>
	 * @return 	경로 문자열
	 */
	private String getExtSDCardPath2()
	{
		File[] dirs = ContextCompat.getExternalFilesDirs(context, null);

		// Index 1, when present, is a secondary volume such as a removable card; entries can be
		// null when a volume is unmounted.
		if(dirs != null && dirs.length > 1)
		{
			File dir = dirs[1];
			if(dir != null) return dir.getPath();
		}

		// Falls back to parsing /proc/mounts, then to scanning /storage, when no secondary app
		// directory is reported.
		String ret = getMountPath();
		if(StringUtil.isNotBlank(ret)) return ret;
		return getStoragePath();
	}

	private String getExtSDCardPath()
	{
		File[] dirs = ContextCompat.getExternalFilesDirs(context, null);

		if(dirs != null && dirs.length > 1)
		{
			File dir = dirs[1];
			if(dir != null) return dir.getPath();
		}
		else
		{
			File[] dev = new File("storage/").listFiles();
			for(File file : dev)
			{
				if (file.getName().contains("sd"))
				{
					if(file.canRead() && file.canWrite()) return file.getPath();
				}

			}
		}

		return null;
	}

	private String getMountPath()
	{
		List<String> list = readMountsFile();

		// i-- after each removal keeps the index on the element that shifted into place.
		for(int i = 0; i < list.size(); i++)
		{
			String str = list.get(i);
			File file = new File(str);
			if(file.exists() && file.isDirectory())
			{
				if(!isAvailFileSystem(str))
					list.remove(i--);
				else
				{
					if(!isAvailSpace(str))
						list.remove(i--);
				}
			}
			else
				list.remove(i--);
		}

		// Only a single surviving candidate is accepted; zero or several give null.
		if(list.size() == 1)
			return list.get(0);
		else
			return null;
	}

	private String getStoragePath()
	{
		File[] dev = new File("storage/").listFiles();
		if(dev == null) return null;

		for(File file : dev)
		{
			if (file.getName().toLowerCase().contains("sd"))
			{
				if(file.canRead() && file.canWrite())
				{
					// A candidate whose total and usable space both equal the internal path's is
					// treated as the same volume and skipped.
					if(!checkDuplicatePath(file)) return file.getPath();
				}
			}
		}
		return null;
	}

	private boolean checkDuplicatePath(File file)
	{
		File mIntPath = new File(mIntSDCardPath);
		return mIntPath.getTotalSpace() == file.getTotalSpace() && mIntPath.getUsableSpace() == file.getUsableSpace();
	}

	private List<String> readMountsFile()
	{
		List<String> mountsList = new ArrayList<String>();
		Scanner scanner = null;
		try
		{
			scanner = new Scanner(new File("/proc/mounts"));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		if(scanner == null) return mountsList;

		while (scanner.hasNext())
		{
			String line = scanner.nextLine();
			// Only vold-managed block devices are considered; field 1 of a mounts line is the
			// mount point.
			if (line.startsWith("/dev/block/vold/"))
			{
				String[] lineElements = line.split("[ \t]+");
				//mount point
				String element = lineElements[1];
				mountsList.add(element);
			}
		}
		return mountsList;
	}

	private List<String> readVoidFile()
	{
		List<String> voidList = new ArrayList<String>();
		Scanner scanner = null;
		try
		{
			scanner = new Scanner(new File("/system/etc/vold.fstab"));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		if(scanner == null) return voidList;

		while (scanner.hasNext())
		{
			String line = scanner.nextLine();
			if (line.startsWith("dev_mount"))
			{
				String[] lineElements = line.split("[ \t]+");
				//mount point
				String element = lineElements[2];

				if (element.contains(":"))
					element = element.substring(0, element.indexOf(":"));

				voidList.add(element);
			}
		}
		return voidList;
	}

	public boolean isAvailSpace(String str)
	{
		// 1024 * 1024 * 1024 = 1,073,741,824 bytes (1 GiB); smaller or nonexistent paths, whose
		// total space reads 0, are rejected.
		return StringUtil.isNotBlank(str) && new File(str).getTotalSpace() >= 1024 * 1024 * 1024;
	}

	private boolean isAvailFileSystem(String str)
	{
		// Substring matches, so any path containing one of these fragments is rejected.
		String[] black = {"/dev", "/mnt/asec", "/mnt/obb", "/system", "/data", "/cache", "/efs", "/firmware"};
		for(int i = 0; i < black.length; i++)
		{
			if(str.contains(black[i]))
				return false;
		}
		// The primary external storage root itself is excluded so it is not taken as the removable
		// card.
		return !StringUtil.equals(Environment.getExternalStorageDirectory().getAbsolutePath(), str);
	}
}

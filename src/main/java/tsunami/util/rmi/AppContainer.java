/*
 * Base for jobs sent to a remote executer: subclasses implement execute and use the file helpers,
 * which create only new files and record their names so that removeAllTmpFiles can delete them. A
 * shared status flag turns false on the first failure, after which every helper does nothing and
 * reports failure. Messages go to an error buffer by level. Status, the buffer, dbName and the
 * file list travel through writeExternal and readExternal.
 */
package tsunami.util.rmi;

import ddbj.util.executer.IRemoteExecutable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

public abstract class AppContainer implements IRemoteExecutable, ILevelInfo, Externalizable
{
	private static final long serialVersionUID = 5121549815109614734L;

	public static final String KEY_AUTHORIZATION_ID = "AUTH_ID";
	/**
	 * Read once when the class loads, and PUBLIC when the AUTH_ID property is unset.
	 */
	public static final String AUTH_ID = System.getProperty(KEY_AUTHORIZATION_ID, "PUBLIC");

	protected String tmpName;
	protected String dbName;
	/**
	 * Set true by the constructor and replaced by readExternal. Every other method here can only
	 * clear it.
	 */
	protected boolean status;
	private ErrorBuffer err;
	private Vector tmpFiles;

	protected AppContainer()
	{
		this.status = true;
		err = new ErrorBuffer();
		this.tmpFiles = new Vector();
	}

	/**
	 * Returns null and clears status on a null name, an earlier failure or a missing file. Other
	 * IOExceptions propagate. Each line read gets a trailing '\n'.
	 */
	protected final String readFileToString(String fileName) throws IOException
	{
		String readContent = null;
		if((fileName != null) && status)
		{
			try
			{
				BufferedReader tmpReader = new BufferedReader(new FileReader(fileName));
				StringBuffer s = new StringBuffer("");
				while(tmpReader.ready())
				{
					s.append(tmpReader.readLine()).append("\n");
				}
				readContent = s.toString();
				tmpReader.close();
			}
			catch(FileNotFoundException ex)
			{
				status = false;
				readContent = null;
				this.throwError(ex.getClass().getName() + ":" + ex.getMessage());
			}
		}
		else
		{
			status = false;
		}
		return readContent;
	}

	protected final boolean writeFileFromString(String fileName, String contents)
	{
		if((fileName != null) && (contents != null) && status)
		{
			try
			{
				File saveFile = new File(fileName);
				// createNewFile refuses an existing file, so nothing is overwritten. The name is
				// recorded before writing so that a half-written file is still removed later.
				if(!saveFile.createNewFile())
				{
					status = false;
					this.throwError(fileName + " already exists.");
				}
				else
				{
					tmpFiles.addElement(fileName);
					BufferedWriter outWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(saveFile)));
					outWriter.write(contents, 0, contents.length());
					outWriter.close();
				}
			}
			catch(Exception ioex)
			{
				status = false;
				this.throwError(ioex.getClass().getName() + ":" + ioex.getMessage());
			}
		}
		else
		{
			status = false;
		}
		return status;
	}

	protected final boolean writeListFile(String fileName, String[] listTxt)
	{
		if((fileName != null) && (listTxt != null) && status)
		{
			try
			{
				File saveFile = new File(fileName);
				if(!saveFile.createNewFile())
				{
					status = false;
					this.throwError(fileName + " already exists.");
				}
				else
				{
					tmpFiles.addElement(fileName);
					BufferedWriter listWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(saveFile)));
					for(int i = 0; i < listTxt.length; i++)
					{
						// A null entry throws inside the try and clears status. Each entry ends
						// with the platform line separator.
						listWriter.write(listTxt[i], 0, listTxt[i].length());
						listWriter.newLine();
					}
					listWriter.close();
				}
			}
			catch(Exception ioex)
			{
				status = false;
				this.throwError(ioex.getClass().getName() + ":" + ioex.getMessage());
			}
		}
		else
		{
			status = false;
		}
		return status;
	}

	protected final boolean removeAllTmpFiles()
	{
		if(status)
		{
			// Stops at the first file that is missing or cannot be deleted, leaving the later
			// names undeleted and status false.
			for(Enumeration en = tmpFiles.elements(); (en.hasMoreElements() && status);)
			{
				String tmpFileName = (String) en.nextElement();
				File tmpFile = new File(tmpFileName);
				if(tmpFile.exists())
				{
					status = tmpFile.delete();
				}
				else
				{
					status = false;
				}
			}
		}
		return status;
	}

	protected final void addToTmpFiles(String fileName)
	{
		tmpFiles.addElement(fileName);
	}

	public abstract boolean execute();

	/**
	 * The four throw methods differ only in the level they pass to err.
	 */
	public final void throwMessage(String message)
	{
		err.add(ILevelInfo.LV_MESSAGE, message);
	}

	public final void throwWarning(String message)
	{
		err.add(ILevelInfo.LV_WARNING, message);
	}

	public final void throwError(String message)
	{
		err.add(ILevelInfo.LV_ERROR, message);
	}

	public final void throwFatal(String message)
	{
		err.add(ILevelInfo.LV_FATAL, message);
	}

	public final void setErrorStream(OutputStream errStream) throws IOException
	{
		err.setStream(errStream);
	}

	public final void clear()
	{
		err.clear();
	}

	public final byte getMaxLevel()
	{
		return err.getMaxLevel();
	}

	public boolean getStatus()
	{
		return status;
	}

	public final void copyToSharedErrBuf()
	{
		AppBase.copyToSharedErrBuf(err);
	}

	/**
	 * readExternal must read these four values in this same order. tmpName is not part of the
	 * stream.
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		out.writeBoolean(status);
		out.writeObject(err);
		out.writeObject(dbName);
		out.writeObject(tmpFiles);
	}

	public void readExternal(ObjectInput inStream) throws IOException, ClassNotFoundException
	{
		status = inStream.readBoolean();
		err = (ErrorBuffer) inStream.readObject();
		dbName = (String) inStream.readObject();
		tmpFiles = (Vector) inStream.readObject();
	}

	/**
	 * Pairs with readLongString, which expects the value as a single object.
	 */
	public final void writeLongString(String str, ObjectOutput out) throws IOException
	{
		out.writeObject(str);
	}

	public final String readLongString(ObjectInput in) throws IOException, ClassNotFoundException
	{
		return (String) in.readObject();
	}
}

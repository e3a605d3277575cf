package com.draratro.nfc;

import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.nfc.err.NfcTagException;
import com.draratro.nfc.err.NfcTagInvalidParamException;
import com.draratro.nfc.err.NfcTagInvalidResponseException;
import com.draratro.nfc.err.NfcTagNotConnectedException;
import com.draratro.nfc.err.NfcTagStatusFlag1Exception;
import com.draratro.nfc.util.NfcLog;

/**
 * class for type3.
 *
 */
public class Type3Tag extends NfcTag implements Parcelable{
	// ///////////////////////////////////////////////////////////////
	// 
	// Common
	// 
	// ///////////////////////////////////////////////////////////////

	// Log
	private static final String TAG = "Type3Tag";

	/**
	 * These limits are per command. check accepts up to 15 blocks and update up to 13, and both
	 * accept 1 to 16 services.
	 */
	protected static final int MAX_READ_SERVICES = 0x10;
	protected static final int MAX_WRITE_SERVICES = 0x10;
	protected static final int MAX_READ_BLOCKS = 0x0f;
	protected static final int MAX_WRITE_BLOCKS = 0x0d;
	
	// ///////////////////////////////////////////////////////////////
	// 
	// Variable
	// 
	// ///////////////////////////////////////////////////////////////

	private byte[] mPmm;
	private byte[] mOption;

	// ///////////////////////////////////////////////////////////////
	// 
	// Constructor
	// 
	// ///////////////////////////////////////////////////////////////

	protected Type3Tag(NfcTag tag, byte[] pmm, byte[] option){
		super(tag);
		mPmm = pmm;
		mOption = option;
	}

	protected Type3Tag(Type3Tag tag){
		this(tag, tag.mPmm, tag.mOption);
	}
	
	// ///////////////////////////////////////////////////////////////
	// 
	// Public Method
	// 
	// ///////////////////////////////////////////////////////////////

	/**
	 *       Do not use.
	 * @hide
	 */
	@Override
	public void disconnect() {
		NfcLog.d(TAG, "disconnect");
		// A null manager means the tag is already detached, so only the superclass cleanup runs.
		NfcTagManager manager = getManager();
		if (manager != null) {
			try {
				manager.disconnectType3();
			} catch (NfcTagException e) {
				// Errors on disconnect need no handling.
			}
		}

		super.disconnect();
	}

	/**
	 * Get PMm(Manufacture Parameter) 
	 * @return byte[] PMm(Manufacture Parameter) 
	 */
	public byte[] getPmm() {
		return mPmm;
	}
	
	/**
	 * Get Option.
	 * @return byte[] Option.
	 */
	public byte[] getOption() {
		return mOption;
	}
	
	/**
	 * Runs select with the given system code, request code 0 and time slot 0.
	 * @param systemCode
	 * @return Type3Tag Select type3
	 * @throws NfcTagNotConnectedException
	 * @throws NfcTagOutOfServiceException
	 * @throws NfcTagInterruptedException
	 * @throws NfcTagTimeoutException
	 * @throws NfcTagRFCommunicationException
	 * @throws NfcTagUnknownTagException
	 */
	public Type3Tag select(int systemCode) throws NfcTagException {
		return select(systemCode, 0, 0);
	}

	/**
	 * tag  select command runs.
	 * @param systemCode    NFC system code of subject tag to search
	 * @param requestCode   request code
	 * @param timeSlot      time slot
	 * @return Type3Tag Select type3
	 * @throws NfcTagNotConnectedException
	 * @throws NfcTagOutOfServiceException
	 * @throws NfcTagInterruptedException
	 * @throws NfcTagTimeoutException
	 * @throws NfcTagRFCommunicationException
	 * @throws NfcTagUnknownTagException
	 */
	public Type3Tag select(int systemCode, int requestCode, int timeSlot)
			throws NfcTagException {
		NfcLog.d(TAG,"select");
		// A null manager means the tag is not connected.
		NfcTagManager manager = getManager();
		if (manager == null) {
			throw new NfcTagNotConnectedException();
		}

		return manager.selectType3(systemCode, requestCode, timeSlot);
	}
	
	/**
	 * Basic method.
	 * Read data based on specified service code(s) and block number(s).
	 * @param serviceCodeList 1-16 service codes (each service code is 2 bytes)
	 * @param numOfBlocks Number of blocks to read
	 * @param blockList Information of target blocks
	 * @return byte[] The data which are read out
	 * @throws NfcTagNotConnectedException
	 * @throws NfcTagOutOfServiceException
	 * @throws NfcTagInterruptedException
	 * @throws NfcTagTimeoutException
	 * @throws NfcTagRFCommunicationException
	 * @throws NfcTagInvalidParamException
	 * @throws NfcTagInvalidResponseException
	 * @throws NfcTagStatusFlag1Exception
	 */
	public byte[] check(int[] serviceCodeList, int numOfBlocks, byte[] blockList) throws NfcTagException {
		// Sends command code 0x06 and expects response code 0x07. The frame is length, code,
		// 8-byte ID, service count, 2-byte services, block count and block list. Returns 16 bytes
		// per block.
		NfcLog.d(TAG,"check");
		NfcTagManager manager = getManager();
		if (manager == null) {
			throw new NfcTagNotConnectedException();
		}
		
		// Param check (max limit length of instruction = 255)
		if ((serviceCodeList.length < 1) || (serviceCodeList.length > MAX_READ_SERVICES) ||
				(numOfBlocks < 1) || (numOfBlocks > MAX_READ_BLOCKS) ||
				(11+(2*serviceCodeList.length)+1+blockList.length > 0xff)) {
			throw new NfcTagInvalidParamException();
		}
		
		// Command
		byte command[] = new byte[11+(2*serviceCodeList.length)+1+blockList.length];
		int pos = 0;
		command[pos++] = (byte)command.length;
		command[pos++] = 0x06;
		// getId() must hold at least 8 bytes. These become the ID echoed back in the response and
		// compared by isSameIdm.
		System.arraycopy(getId(), 0, command, pos, 8);
		pos += 8;
		command[pos++] = (byte)serviceCodeList.length;
		for (int i = 0; i < serviceCodeList.length; i++) {
			// Service codes go out low byte first.
			command[pos++] = (byte)(serviceCodeList[i] >> 0 & 0x00ff);
			command[pos++] = (byte)(serviceCodeList[i] >> 8 & 0x00ff);
		}
		command[pos++] = (byte)numOfBlocks;
		System.arraycopy(blockList, 0, command, pos, blockList.length);
		pos += blockList.length;
		
		byte[] response = manager.transceiveType3(command);

		// Response
		if ((response.length < 12) ||((response[0] & 0x00ff) != response.length)||
				((response[1] & 0x00ff) != (0x06 + 1)) ||
				!isSameIdm(command, response)) {
			throw new NfcTagInvalidResponseException();
		}
		
		// Errors
		byte statusFlag1 = response[10];
		if ((statusFlag1 & 0x00ff) != 0x00) {
			throw new NfcTagStatusFlag1Exception();
		}
		
		// check
		if ((response.length != 13 + (16 * numOfBlocks)) ||
				((response[12] & 0x00ff) != numOfBlocks)) {
			throw new NfcTagInvalidResponseException();
		}
		
		// Use new array to adjust actual length of block data
		byte[] blockData = new byte[16 * numOfBlocks];
		System.arraycopy(response, 13, blockData, 0, blockData.length);
		
		return blockData;
	}
	
	/**
	 * Read blocks data.
	 * @param serviceCode One service code
	 * @param blockNumList One or more block numbers/s corresponding to one service code. Block number list can be specified in any order.
	 * @return byte[] The data which are read out
	 * @throws NfcTagNotConnectedException
	 * @throws NfcTagOutOfServiceException
	 * @throws NfcTagInterruptedException
	 * @throws NfcTagTimeoutException
	 * @throws NfcTagRFCommunicationException
	 * @throws NfcTagInvalidParamException
	 * @throws NfcTagInvalidResponseException
	 * @throws NfcTagStatusFlag1Exception
	 */
	public byte[] check(int serviceCode, int[] blockNumList) throws NfcTagException {
		// numOfBlocks equals the number of entries, and each entry is 2 or 3 bytes.
		return check(new int[]{serviceCode}, blockNumList.length, convertToBlockList(blockNumList));
	}
	
	/**
	 * Basic method.
	 * Write data based on specified service code(s) and block number(s). 
	 * @param serviceCodeList  1-16 service codes (each service code is 2 bytes)
	 * @param numOfBlocks Number of blocks to write
	 * @param blockList Information of target write blocks
	 * @param blockData Binary data to be written
	 * @throws NfcTagNotConnectedException
	 * @throws NfcTagOutOfServiceException
	 * @throws NfcTagInterruptedException
	 * @throws NfcTagTimeoutException
	 * @throws NfcTagRFCommunicationException
	 * @throws NfcTagInvalidParamException
	 * @throws NfcTagInvalidResponseException
	 * @throws NfcTagStatusFlag1Exception
	 */
	public void update(int[] serviceCodeList, int numOfBlocks, byte[] blockList, byte[] blockData) throws NfcTagException {
		// Sends command code 0x08 and expects code 0x09 in a fixed 12-byte response. blockData
		// must be exactly 16 bytes per block.
		NfcLog.d(TAG,"update");
		NfcTagManager manager = getManager();
		if (manager == null) {
			throw new NfcTagNotConnectedException();
		}
		
		// Param check(max limit length of instruction = 255)
		if ((serviceCodeList.length < 1) || (serviceCodeList.length > MAX_WRITE_SERVICES) ||
				(numOfBlocks < 1) || (numOfBlocks > MAX_WRITE_BLOCKS) ||
				(11+(2*serviceCodeList.length)+1+blockList.length+(numOfBlocks*16) > 0xff) ||
				blockData.length != (numOfBlocks * 16)) {
			throw new NfcTagInvalidParamException();
		}
		
		// Command
		byte command[] = new byte[11+(2*serviceCodeList.length)+1+blockList.length+blockData.length];
		int pos = 0;
		command[pos++] = (byte)command.length;
		command[pos++] = 0x08;
		System.arraycopy(getId(), 0, command, pos, 8);
		pos += 8;
		command[pos++] = (byte)serviceCodeList.length;
		for (int i = 0; i < serviceCodeList.length; i++) {
			command[pos++] = (byte)(serviceCodeList[i] >> 0 & 0x00ff);
			command[pos++] = (byte)(serviceCodeList[i] >> 8 & 0x00ff);
		}
		command[pos++] = (byte)numOfBlocks;
		System.arraycopy(blockList, 0, command, pos, blockList.length);
		pos += blockList.length;
		System.arraycopy(blockData, 0, command, pos, blockData.length);
		pos += blockData.length;
		
		byte[] response = manager.transceiveType3(command);

		// Response
		if ((response.length != 12) ||
				((response[0] & 0x00ff) != response.length)||
				((response[1] & 0x00ff) != (0x08 + 1)) ||
				!isSameIdm(command, response)) {
			throw new NfcTagInvalidResponseException();
		}
		
		// Errors
		byte statusFlag1 = response[10];
		if ((statusFlag1 & 0x00ff) != 0x00) {
			throw new NfcTagStatusFlag1Exception();
		}

	}
	
	/**
	 * Write block data.
	 * @param serviceCode One service code
	 * @param blockNumList One or more block number/s corresponding to one service code. Block number list can be specified in any order.
	 * @param blockData Binary data to be writen.
	 * @throws NfcTagNotConnectedException
	 * @throws NfcTagOutOfServiceException
	 * @throws NfcTagInterruptedException
	 * @throws NfcTagTimeoutException
	 * @throws NfcTagRFCommunicationException
	 * @throws NfcTagInvalidParamException
	 * @throws NfcTagInvalidResponseException
	 * @throws NfcTagStatusFlag1Exception
	 */
	public void update(int serviceCode, int[] blockNumList, byte[] blockData) 
			throws NfcTagException {
		update(new int[]{serviceCode}, blockNumList.length, convertToBlockList(blockNumList), blockData);
	}

	/**
	 * The manager may report a lower limit than the constants here. check and update themselves
	 * enforce only the constants.
	 */
	protected int getMaxReadBlocks() throws NfcTagException {
		NfcTagManager manager = getManager();
		if (manager == null) {
			throw new NfcTagNotConnectedException();
		}
		return manager.getType3MaxReadBlocks();
	}
	protected int getMaxWriteBlocks() throws NfcTagException {
		NfcTagManager manager = getManager();
		if (manager == null) {
			throw new NfcTagNotConnectedException();
		}
		return manager.getType3MaxWriteBlocks();
	}

	// ///////////////////////////////////////////////////////////////
	// 
	// Protected Method
	// 
	// ///////////////////////////////////////////////////////////////

	/**
	 * Check if the command and the response are same logical tag.
	 * @param command
	 * @param response
	 * @return
	 */
	protected static boolean isSameIdm(byte[] command, byte[] response) {
		// Compares bytes 2 to 9, the 8-byte ID, which sit at the same offset in the command and
		// the response. Both arrays must be at least 10 bytes long.
		for (int i = 0; i < 8; i++) {
			if (command[i + 2] != response[i + 2]) {
				return false;
			}
		}
		return true;
	}
	
	// ///////////////////////////////////////////////////////////////
	// 
	// Private Method
	// 
	// ///////////////////////////////////////////////////////////////
	
	private byte[] convertToBlockList(int[] blockNumList) throws NfcTagException {
		// Allocated for the worst case of 3 bytes per entry, then trimmed to the length actually
		// used.
		byte[] tmp = new byte[blockNumList.length * 3];
		int pos = 0;
		for (int i = 0; i < blockNumList.length; i++) {
			// Block numbers must be in the range 0 to 65535.
			if ((blockNumList[i] < 0) || (blockNumList[i] > 0x0000ffff)) {
				throw new NfcTagInvalidParamException();
			}
			
			// Numbers below 256 use the 2-byte form with the 0x80 flag. For example, block 5
			// becomes 80 05. Otherwise the 3-byte form with a 00 flag is used, low byte first, so
			// block 0x1234 becomes 00 34 12.
			if (blockNumList[i] < 256) {
				tmp[pos++] = (byte)(0x80);
				tmp[pos++] = (byte)blockNumList[i];
			} else {
				tmp[pos++] = (byte)(0x00);
				tmp[pos++] = (byte)(blockNumList[i] >> 0);
				tmp[pos++] = (byte)(blockNumList[i] >> 8);
			}
		}
		byte[] blockList = new byte[pos];
		System.arraycopy(tmp, 0, blockList, 0, pos);
		
		return blockList;
	}
	
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields must be read back in the same order in Type3Tag(Parcel): superclass data first,
        // then PMm, then Option.
        super.writeToParcel(out, flags);
        out.writeByteArray(mPmm);
        out.writeByteArray(mOption);
    }

    public static final Creator<Type3Tag> CREATOR = new Creator<Type3Tag>() {
        @Override
        public Type3Tag createFromParcel(Parcel parcel) {
            return new Type3Tag(parcel);
        }

        @Override
        public Type3Tag[] newArray(int size) {
            return new Type3Tag[size];
        }
    };

    protected Type3Tag(Parcel in) {
        super(in);
        mPmm = in.createByteArray();
        mOption = in.createByteArray();
    }
}

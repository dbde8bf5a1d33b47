/*
 * Performs one TFTP read request on its own thread, which the constructor starts, and reports the
 * outcome through public fields. run calls registerAndRequest to open a selector and a
 * non-blocking DatagramChannel and to send the read request. It then waits up to timeout
 * milliseconds for a reply and passes the ready channel through readFiles to receiveFile, which
 * appends each DATA payload to the local file and acknowledges it until a short packet arrives.
 * Caught failures and ERROR packets set availability to 0, and run sets done when it finishes
 * normally.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class TftpHelperThread extends Thread
{
	
	/**
	 * TFTP opcodes are carried in two bytes, and only the second byte is compared against these.
	 */
	private final byte OP_RRQ = 1;
	private final byte OP_WRT = 2;
	private final byte OP_DATAPACKET = 3;
	private final byte OP_ACK = 4;
	private final byte OP_ERROR = 5;
	private final int PACKET_SIZE = 1024; // bytes
	/**
	 * These static fields are shared by every instance; each constructor call replaces
	 * reportingName, and each registerAndRequest call replaces datagramChannels and socketAddress.
	 */
	private static Selector selector;
	private static List       datagramChannels;
	private static SocketAddress socketAddress;
	private static String reportingName="";
	
	
	private String TFTP_SERVER_ADDRESS ;
	
	private int TFTP_SERVER_PORT = 69;

	private String remoteFile;
	private String localFile;
	private String command;
	
	/**
	 * Milliseconds handed to Selector.select; the constructor replaces this default.
	 */
	private int timeout=30;
	public  boolean done=false;
	public int availability=0;
	public int transferStatus=0; 
	/**
	 * Seconds from the start of run to the end of the transfer; stays -5 unless run ends with
	 * availability 100.
	 */
	public double totalResponseT=-5;
	
	
	
	/**
	 * Calling start here means the transfer begins at construction; the caller only polls done and
	 * reads the result fields.
	 */
	public  TftpHelperThread(String targetHost,int POrtno,String cmd,String remoteFile,String localFIle,int timeOut,String reportingname)
	{
		reportingName = reportingname;
		TFTP_SERVER_ADDRESS=targetHost;
		TFTP_SERVER_PORT=POrtno;
		command=cmd;
		this.timeout=timeOut;
		this.remoteFile=remoteFile;
		this.localFile=localFIle;
		start();
		
		
	}
	public void run()
	{
		
		long measureStartTime = System.currentTimeMillis();
			
		Selector selector0 = null;
		availability=0;
		
		selector0=this.registerAndRequest(this.remoteFile);
				
		
		
		int s = 0;
		if (selector0!=null)
		
		{
			try{ 
				// A timeout of 0 makes select block until a reply arrives; a positive result means
				// the first datagram is ready.
				s = selector0.select(timeout);
			} catch(Exception e)
			{
				System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] Exception in getting channel");
				// Returning here skips setting done, so a polling caller waits out its own
				// timeout.
				return;
			} 
		
			if(s > 0)
			{
				availability=100;

				this.readFiles(selector0, localFile);
				
			}else
			{
				availability =0;
			}
	
		}else
		{
			availability=0;
		}
		
		long measureEndTime = System.currentTimeMillis(); 
		if (availability == 100)
		{
			totalResponseT = (measureEndTime - measureStartTime)/1000.0;
		}
		this.done=true;
		
	}
	/**
	 * Only a "get" command registers the channel; with any other command key stays null, attach
	 * throws, and no request is sent, so run ends with availability 0.
	 */
	private Selector registerAndRequest(String remoteFile1)
	{
		Selector selector1 = null;
		
		try
		{
			selector1 = Selector.open();
			socketAddress =new InetSocketAddress(TFTP_SERVER_ADDRESS, TFTP_SERVER_PORT);
	
			datagramChannels = new ArrayList();
			DatagramChannel dc = DatagramChannel.open();
			dc.configureBlocking(false); 
			SelectionKey key=null;
					
			//if read operation is to be performed.
	
			if(command.equalsIgnoreCase("get"))
				key = dc.register(selector1, SelectionKey.OP_READ);
						
			// attach file with key 
			key.attach(remoteFile1);
			
			this.sendRequest(remoteFile1,dc);
			
			datagramChannels.add(dc);
			
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			availability=0;
		}
		return selector1;
	}
	
	private void sendRequest(String remoteFile2,DatagramChannel dc)
	{
		
		try
		{	
			
			String MODE = "octet";		
			ByteBuffer requestPkt0  = null;
			
			
			if(command.equalsIgnoreCase("get"))
				requestPkt0 = createRequest(OP_RRQ, remoteFile2, MODE);
						
			dc.send(requestPkt0, socketAddress);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			
			System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] Exception in sending request...");
		
			availability=0;
		}
	}
	private ByteBuffer createRequest(byte command, String file, String mode )
	{
		int zero = 0;
		
		// The read request is laid out as two opcode bytes, the file name, a zero byte, the mode
		// and a zero byte, e.g. "a.txt" in octet mode needs 2+5+1+5+1 = 14 bytes; each char keeps
		// only its low 8 bits.
		byte[] request = new byte[2 + file.length() + 1 + mode.length() + 1];
		
		int pos = 0;
		request[pos++] = (byte) zero;
		request[pos++] = command;
		
		for(int x=0; x<file.length(); x++)
			request[pos++] = (byte) file.charAt(x);
			// Despite its indentation, this runs once after the loop and terminates the file name.
			request[pos++] = (byte) zero;
		
		for(int x= 0; x<mode.length(); x++)
			request[pos++] = (byte) mode.charAt(x);
			request[pos++] = (byte)zero;
 
		return ByteBuffer.wrap(request);
	}
	
	private void readFiles(Selector selector ,String localFile2)
	{
		try{
			Iterator  keys=selector.selectedKeys().iterator();
			
			
			while(keys.hasNext())
			{
				SelectionKey key = (SelectionKey) keys.next();
				if (key.isAcceptable() ||key.isConnectable() ) 
				{
				}else if (key.isReadable())
				{
					receiveFile((DatagramChannel) key.channel() ,localFile2);
				}else if(key.isWritable())
				{
				}
				keys.remove();
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] Exception in reading");
			availability=0;
		}
		
	}
	
	private void receiveFile(DatagramChannel c,String localFile3)
	{
	
		try{
		byte [] opCode=null;
		// receive block(s) of data
		ByteBuffer dataPkt = null;
		
		// delete any existing local file
		File f11 = new File(localFile3);
		// The old file is deleted first because writeToFile appends whenever the file exists.
		if(f11.exists())
		{
			f11.delete();
		}
			do
			{
				dataPkt = ByteBuffer.allocateDirect(PACKET_SIZE);
			 
				// The ACK goes to this sender address rather than to socketAddress, since a TFTP
				// server answers from a new port.
				SocketAddress sAdd = c.receive(dataPkt);
				
				opCode = new byte [] {dataPkt.get(0), dataPkt.get(1)};
				
				if(opCode[1] == OP_ERROR)
				{
					System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] Type of PACKET Received is ERROR!");
					availability = 0; 
					return;
				}else if(opCode[1] == OP_DATAPACKET)
				{
					byte [] blockNumber = {dataPkt.get(2), dataPkt.get(3)};
				
					// isLastPacket reads the limit that this call's flip sets, so it must run
					// after it; packets that are neither DATA nor ERROR are never flipped and keep
					// limit 1024, so the loop continues.
					readAndWritePacket(dataPkt, localFile3);
					 
					sendAcknowledgment(blockNumber, sAdd, c);
				}
			}while(!isLastPacket(dataPkt));	
		}catch(Exception e)
		{
			e.printStackTrace();
			System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] EXception in receiveFile");
			availability=0;
		}
	}
	
	private void readAndWritePacket (ByteBuffer bb,String localFile4)
	{
		try
		{
			byte[] initialdata =new byte[1024];
			byte[] data;
			// flip sets the limit to the number of bytes received, so the loop below reads only
			// this datagram.
			bb.flip();
			int i=0;
			int j=0;
			
			// skip the 4-byte header (opcode and block number)
			while(bb.hasRemaining()){
				
				if(i>3){  
					initialdata[j]=bb.get();
					j++;
				}else{    
					bb.get();
				}
				i++;							  
			}
			
			// j is the payload length, e.g. 512 for a 516-byte packet.
			data=new byte[j];
			
			System.arraycopy(initialdata,0,data,0,j);
			
			writeToFile(localFile4, data);   
		}catch(Exception e)
		{
			e.printStackTrace();
			System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] EXception in readAndWritePacket");
			availability=0;
		}
	}
	
	private void writeToFile(String localFile5, byte[] d2) 
	{
		FileOutputStream fos = null;
		try
		{
			File f=new File(localFile5);
			
			if (f.exists())
			{
				fos = new FileOutputStream(f, true);
		
				fos.write(d2);
				fos.flush();
				System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] apppended data to file: "+ localFile5+" : "+new String(d2));
				
			}else
			{
				fos = new FileOutputStream(f);
				
				fos.write(d2);
				fos.flush(); 
				
				System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] written data to file: "+ localFile5+" : "+new String(d2));
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] EXception in writing");
			availability=0;
		}
	 finally{
			 try{
				 if(fos!=null)  
					 fos.close();
			 }catch (Exception e) {
				 e.printStackTrace();System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] EXception in closing FileOutputStream");
			 }
	 }
	}
		
	/**
	 * A limit of 516 leaves 512 payload bytes, which is not last, while a limit of 100 leaves 96,
	 * which is.
	 */
	private boolean isLastPacket(ByteBuffer bb) 
	{		
		// the last data block carries fewer than 512 bytes after the 4-byte header
		if(bb.limit() - 4 < 512)
			return true;
		else
			return false;
	}
	
	private void sendAcknowledgment(byte[] b,SocketAddress s, DatagramChannel c) 
	{
		try
		{
			// The ACK is zero, opcode 4, then the two block-number bytes echoed from the DATA
			// packet.
			c.send(ByteBuffer.wrap(new byte[] { (byte) 0,  (byte) OP_ACK, b[0], b[1] }), s);		
		}catch(Exception e) {			
			e.printStackTrace();
			System.err.println(new Date()+" : "+reportingName+" : "+"[TftpTest] EXception in sending acknowledgment");
			availability=0;
		}
		
		}
}

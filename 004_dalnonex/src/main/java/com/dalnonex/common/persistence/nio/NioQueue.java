package com.dalnonex.common.persistence.nio;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;
import com.googlecode.concurrentlinkedhashmap.EvictionListener;
import com.dalnonex.common.persistence.ByteSerializable;
import com.dalnonex.common.persistence.PersistentQueue;
import com.dalnonex.common.persistence.QueueTransaction;
import com.dalnonex.common.properties.PropertyRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * NOTE: This implementation relies on RandomAccessFile and FileChannel read functionality which is blocking.
 */

public final class NioQueue<T extends ByteSerializable> implements PersistentQueue<T>
{
	// Logger and constants ---------------------------------------------------

	private static final Log LOG = LogFactory.getLog(NioQueue.class);

	/** constants */
	private static final int MAX_WRITE_ERRORS = 100;

	/**
	 * 4 bytes: the entry header, one flag byte followed by a 3-byte big-endian record length.
	 */
	private static final int INT_BYTES = Integer.SIZE / Byte.SIZE;

	/**
	 * 8 bytes: the entry trailer, a 3-byte record length followed by the 5 TRAILER_MAGIC bytes.
	 */
	private static final int LONG_BYTES = Long.SIZE / Byte.SIZE;

	/** roll over to the next file at this size */
	private static final int CHUNK_ROLL_BYTES = 48 * 1024 * 1024;

	/** because we are reserving 1 byte for the delete flag, max record bytes is ( (2 ^ 3) ^ 8) - 1 where (2 ^ 3 ^ 8) is 24 bits */
	private static final int MAX_RECORD_BYTES = (int) Math.pow(2, 24) - 1;

	/**
	 * The writer stops gathering once a batch reaches this size, so one batch can exceed it by up
	 * to one entry.
	 */
	private static final int WRITE_BATCH_BYTES = 1024 * 1024 - 1;

	/**
	 * createChunk wraps chunk IDs back to 1 when the counter reaches this value.
	 */
	private static final int MAX_CHUNK_ID = 100000;

	private static final int DEFAULT_CONCURRENCY = 16;

	/** header constants */
	private static final byte LIVE_FLAG = 0x00;

	private static final byte DELETED_FLAG = (byte) 0xFF;

	/**
	 * Must stay 5 bytes: the trailer is 3 length bytes plus these, and OFFSET_MASK selects exactly
	 * the low 5 bytes.
	 */
	private static final byte[] TRAILER_MAGIC = { (byte) 0xDE, (byte) 0xAD, (byte) 0xAC, (byte) 0xEB, (byte) 0xAD };

	/** the most significant byte is the delete flag; the rest are the length of the record */
	private static final int MAX_ENTRY_BYTES = 0xFFFFFF;

	/** when reading a trailer; this mask selects the magic number; the remainder is the length */
	private static final long OFFSET_MASK = 0x00FFFFFFFFFFL;

	/**
	 * The upper 24 bits of the trailer long; shifted right by 40 they give the record length.
	 */
	private static final long LENGTH_MASK = ~OFFSET_MASK;

	/** extension constants */
	private static final String CHUNK_SUFFIX = ".chunk";

	/**
	 * Shared across threads; writers must use duplicate() so its position is never consumed.
	 */
	private static final ByteBuffer DELETED_FLAG_BUFFER = ByteBuffer.wrap(new byte[] { DELETED_FLAG });

	// Fields -----------------------------------------------------------------

	private final String path;

	/**
	 * Shared scratch buffer for readHeader, which is only called while pollLock is held.
	 */
	private final ByteBuffer intBuffer = ByteBuffer.allocate(INT_BYTES);

	/** poll control */
	private final Object pollLock = new Object();

	/**
	 * Guards openHandles and is the monitor that threads wait on for a handle to be released.
	 */
	private final Object handleLock = new Object();

	private final Class valueClass;

	private final int maxOpenHandles;

	private final int writeBatchSize;

	/**
	 * Holds encoded entries (byte[]) and awaitDrain latches (CountDownLatch) in offer order;
	 * bounded by writeBufferSize.
	 */
	private final LinkedBlockingQueue<Object> writeQueue;

	private final PendingWriteListener listener;

	private final DiskWriter writer;

	/**
	 * Keyed by chunk ID so higherEntry finds the next chunk to poll.
	 */
	private final TreeMap<Integer, Chunk> chunks = new TreeMap<>();

	/** guards chunks against concurrent modification */
	private final java.util.concurrent.locks.ReentrantReadWriteLock lock = new java.util.concurrent.locks.ReentrantReadWriteLock();

	private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();

	private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();

	/**
	 * Pointers returned by rollback; these are polled before any sequential read.
	 */
	private final LinkedBlockingQueue<PollPointer> pointerQueue = new LinkedBlockingQueue<PollPointer>();

	/**
	 * LRU map of at most maxOpenHandles entries keyed "chunkId:handleId"; an eviction releases the
	 * handle.
	 */
	private final ConcurrentMap<String, ChunkHandle> handles;

	private volatile boolean shutdown;

	private volatile ActiveChunk activeChunk;

	/**
	 * Guarded by handleLock.
	 */
	private int openHandles;

	/**
	 * Highest chunk ID seen; raised by parseChunkId and incremented by createChunk.
	 */
	private int chunkCounter;

	/**
	 * The chunk the sequential poll cursor reads from; switched under pollLock while polling.
	 */
	private Chunk pollChunk;

	/** True after shutdown OR if persistence just stops writing. Used to ignore offers and return false. */
	private boolean closed;

	// Constructors -----------------------------------------------------------

	public NioQueue(File queueFile, Class valueType, int writeBufferSize, PendingWriteListener pendingWriteListener) throws IOException
	{
		// The default handle limit comes from the nioqueue.concurrency.level property, falling
		// back to 16.
		this(queueFile, valueType, PropertyRegistry.getInteger("nioqueue.concurrency.level", DEFAULT_CONCURRENCY), CHUNK_ROLL_BYTES,
				WRITE_BATCH_BYTES, writeBufferSize, pendingWriteListener);
	}

	public NioQueue(File queueFile, Class valueType, int maxOpenHandles, long maxChunkSizeBytes, int writeBatchSizeBytes,
			int writeBufferSize, PendingWriteListener pendingWriteListener) throws IOException
	{
		ConcurrentLinkedHashMap.Builder<String, ChunkHandle> handlesBuilder = new ConcurrentLinkedHashMap.Builder<String, ChunkHandle>();
		handlesBuilder.initialCapacity(maxOpenHandles);
		// Beyond maxOpenHandles entries the least recently used handle is evicted.
		handlesBuilder.maximumWeightedCapacity(maxOpenHandles);
		handlesBuilder.concurrencyLevel(maxOpenHandles);
		handlesBuilder.listener(new EvictionListener<String, ChunkHandle>()
		{
			@Override
			public void onEviction(String key, ChunkHandle value)
			{
				releaseHandle(value);
			}
		});

		handles = handlesBuilder.build();
		listener = pendingWriteListener;
		valueClass = valueType;
		this.maxOpenHandles = maxOpenHandles;
		this.writeBatchSize = writeBatchSizeBytes;
		this.writeQueue = new LinkedBlockingQueue<Object>(writeBufferSize);
		this.path = queueFile.getPath();

		// Load chunks ----------------------------------------------------------------------------------
		File parentFile = queueFile.getParentFile();
		String prefix = parentFile == null ? "" : parentFile + File.separator;
		File[] files = listChunkFiles(queueFile);
		Chunk[] chunks = new Chunk[files.length];
		// Files are sorted by descending ID, so this walks from the lowest ID up and ends at index
		// 0, the highest, which becomes the active chunk.
		for (int index = files.length; index-- > 0;)
		{
			// Load and verify the file
			Long uncorruptedEOF = recoverChunk(new File(prefix + files[index]), false);

			// Create the active write chunk on the last iteration of the loop
			// We're iterating in reverse order of the array, so element 0 has the highest ID.
			if (index == 0)
			{
				File file = new File(prefix + files[index]);
				// The newest chunk is kept even without live entries; it is recreated empty so
				// writing resumes at offset 0.
				if (uncorruptedEOF == null)
				{
					uncorruptedEOF = 0L;
					file.delete();
					file.createNewFile();
				}

				activeChunk = new ActiveChunk(parseChunkId(files[index].getName()), file, uncorruptedEOF);
				chunks[index] = activeChunk;
				// older chunks with live entries are polled first
				if (pollChunk == null)
				{
					pollChunk = activeChunk;
				}
				continue;
			} else
			{
				// If the file has no live entries, delete it
				if (uncorruptedEOF == null)
				{
					new File(prefix + files[index]).delete();
					files[index] = null;
					continue;
				}

				// Record the file if it has live entries
				chunks[index] = new Chunk(parseChunkId(files[index].getName()), new File(prefix + files[index]), uncorruptedEOF);
				if (pollChunk == null)
				{
					pollChunk = chunks[index];
				}
			}
		}

		for (int i = 0; i < chunks.length; i++)
		{
			if (chunks[i] != null)
			{
				this.chunks.put(chunks[i].id, chunks[i]);
			}
		}

		// If this is an entirely new queue
		if (chunks.length == 0)
		{
			// No chunk files exist; chunkCounter is still 0 here, so the first chunk gets ID 1.
			activeChunk = createChunk();
			this.chunks.put(activeChunk.id, activeChunk);
			pollChunk = activeChunk;
		}

		// The writer starts only after the chunks are loaded, because it appends to activeChunk.
		writer = new DiskWriter();
		writer.start();
	}

	// PersistentQueue implementation -----------------------------------------

	@Override
	public boolean offer(T value)
	{
		if (closed)
		{
			return false;
		}

		byte[] recordBytes = value.exportObjectBytes();
		int recordBytesSize = recordBytes.length;

		// The limit is 16,777,215 bytes, the largest value the 3-byte length fields hold; the
		// message reports it as 16MB.
		if (recordBytesSize > MAX_RECORD_BYTES)
		{
			// because we are reserving 1 byte for the delete flag, the limit is (2 ^ 3) ^ 8 - 1 where (2 ^ 3 ^ 8) is 24 bits
			throw new RuntimeException("Record exceeds max size in bytes of " + (MAX_RECORD_BYTES + 1) / 1024 / 1024 + "MB");
		}

		// Warns above 8,388,607 bytes.
		if (recordBytesSize > MAX_RECORD_BYTES / 2)
		{
			LOG.warn(path + " encountered queue entry that is > 1/2 the max size of " + (MAX_RECORD_BYTES + 1) / 1024 / 1024
					+ "MB. Actual size: " + recordBytesSize);
		}

		// Example: a 10-byte record becomes a 22-byte entry of 4 header bytes, 10 record bytes and
		// 8 trailer bytes.
		int totalSize = INT_BYTES + recordBytesSize + LONG_BYTES;
		byte[] entryBytes = new byte[totalSize];

		// 0th byte is the delete flag
		entryBytes[0] = LIVE_FLAG;

		// first byte is the delete flag and the rest is the record length
		// having one byte for delete flag limits the max size for a record to 2^24 - 1 bytes
		entryBytes[1] = (byte) (recordBytesSize >> 16);
		entryBytes[2] = (byte) (recordBytesSize >> 8);
		entryBytes[3] = (byte) recordBytesSize;

		// copy the record bytes for this entry
		System.arraycopy(recordBytes, 0, entryBytes, INT_BYTES, recordBytesSize);

		// write another length entry at the end of this data packet to support reading in reverse (e.g. write failure of a single packet)
		int trailerStartIndex = totalSize - LONG_BYTES;
		entryBytes[trailerStartIndex] = (byte) (recordBytesSize >> 16);
		entryBytes[trailerStartIndex + 1] = (byte) (recordBytesSize >> 8);
		entryBytes[trailerStartIndex + 2] = (byte) recordBytesSize;

		// write the magic number after the trailer length to mark the end of entry
		System.arraycopy(TRAILER_MAGIC, 0, entryBytes, trailerStartIndex + 3, TRAILER_MAGIC.length);

		// make sure we do not drop elements on the floor
		boolean offered = writeQueue.offer(entryBytes);

		if (listener != null)
		{
			// listener is called before any additional blocking
			listener.onPendingWrite(writeQueue.size(), writeQueue.remainingCapacity(), offered);
		}

		// if this value was not queued, we must block until it is
		if (!offered)
		{
			try
			{
				// Blocks until the writer frees space; an interrupt surfaces as a RuntimeException
				// and the entry is not queued.
				writeQueue.put(entryBytes);
			} catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}

		// The entry may still be only in memory here; awaitDrain waits until it has been written.
		return true;
	}

	@Override
	public T poll(QueueTransaction transaction)
	{
		try
		{
			return pollInternal(transaction, false);
		} catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public T take(QueueTransaction transaction) throws InterruptedException
	{
		return pollInternal(transaction, true);
	}

	private T pollInternal(QueueTransaction transaction, boolean blocking) throws InterruptedException
	{
		if (shutdown)
		{
			throw new RuntimeException("Attempted to fetch from a queue that is shutdown");
		}

		// Only transactions from this queue's beginTransaction are accepted, since commit writes
		// to this queue's chunk files.
		if (transaction != null && (!(transaction instanceof NioQueue.Transaction) || ((Transaction) transaction).owner != this))
		{
			throw new IllegalArgumentException("Transaction parameter was not created by this queue.");
		}

		ChunkHandle handle = null;
		try
		{
			PollPointer pointer;
			boolean scanningForSequential;
			int recordBytesSize;
			synchronized (pollLock)
			{
				// Loops until a live header is found; a deleted or unreadable entry gives -1 and
				// the next one is tried.
				while (true)
				{
					// first check pending polls which are identifiers only
					pointer = pointerQueue.poll();

					// without a pending pointer, the next record is read sequentially from the poll chunk
					scanningForSequential = (pointer == null);

					if (scanningForSequential)
					{
						long currentReadPosition = pollChunk.readPosition.get();
						long currentChunkSize = pollChunk.length.get();

						// when the read position has exhausted this chunk, switch to the next available in ascending order based on ID
						if (currentReadPosition > 0 && currentReadPosition == currentChunkSize && !pollChunk.equals(activeChunk))
						{
							if (LOG.isDebugEnabled())
							{
								LOG.debug("Switching poll cursor from reading " + pollChunk.id + " to read next chunk");
							}

							// the read lock guards against concurrent removal of chunks
							try
							{
								readLock.lock();

								do
								{
									// Skips chunks already deleted by a commit; commit never
									// deletes a writable chunk, so the walk stops at the active
									// chunk.
									pollChunk = chunks.higherEntry(pollChunk.id).getValue();
								} while (pollChunk.deleted);

								// the handle belongs to the previous chunk
								if (handle != null)
								{
									releaseHandle(handle);
									handle = null;
								}
							} finally
							{
								readLock.unlock();
							}

							// the next chunk is read from its own read position
							currentReadPosition = pollChunk.readPosition.get();
							currentChunkSize = pollChunk.length.get();
						}

						// a blocking poll waits until records are written
						if (blocking)
						{
							long writePosition;
							boolean anyPendingPointers = !pointerQueue.isEmpty();
							// The length is read again because the writer may have appended since
							// it was first read.
							boolean atHead = currentReadPosition >= (writePosition = pollChunk.length.get());
							if (!anyPendingPointers && atHead)
							{
								if (!shutdown)
								{
									// The writer notifies after every batch, so the loop then
									// rechecks for new data.
									pollLock.wait();
									continue;
								}
								// A blocking take on a queue that is shut down ends with
								// InterruptedException rather than waiting forever.
								throw new InterruptedException("queue is shutdown");
							}
						} else if (currentReadPosition >= currentChunkSize)
						{
							// don't wait on a non blocking read and return nothing
							return null;
						}

						pointer = new PollPointer(pollChunk, currentReadPosition);
					}

					Chunk chunk = scanningForSequential ? pollChunk : pointer.chunk;
					if (handle != null && handle.chunk != chunk)
					{
						releaseHandle(handle);
						handle = null;
					}
					if (handle == null)
					{
						handle = acquireHandle(chunk);
					}

					// For sequential reads readHeader moves the read position past this entry,
					// even when the entry is deleted.
					recordBytesSize = readHeader(handle.channel, pointer, scanningForSequential);
					if (recordBytesSize != -1)
					{
						break;
					}
				}
			}

			// acquire a handle for this chunk
			if (handle == null)
			{
				handle = acquireHandle(pointer.chunk);
			}
			// The record body is read outside pollLock; the header read has already moved the
			// cursor past it.
			byte[] recordBytes = readRecord(handle.channel, pointer, recordBytesSize);

			// Only first-time reads are counted; a re-polled pointer was counted when first read
			// and is still pending.
			if (scanningForSequential)
			{
				// increment the number of pending poll writes
				pointer.chunk.pendingWrites.incrementAndGet();
			}

			// add this pointer to the transaction
			if (transaction != null)
			{
				((Transaction) transaction).addPointer(pointer);
			}

			// valueClass needs an accessible no-argument constructor.
			ByteSerializable bytes = (ByteSerializable) valueClass.newInstance();

			bytes.importObjectBytes(recordBytes);
			return (T) bytes;
		} catch (Exception e)
		{
			throw new RuntimeException(e);
		} finally
		{
			// Every handle acquired here is released, whether the poll succeeds or throws.
			if (handle != null)
			{
				releaseHandle(handle);
			}
		}
	}

	// Private utils ----------------------------------------------------------

	/**
	 * Note: we use this for guarding handle closure when they are "live" as a result of polling {@link NioQueue#poll(QueueTransaction)}. This method
	 * gets called on onEviction which will perform every time a key is evicted from the map.
	 */
	private void releaseHandle(ChunkHandle value)
	{
		// Marks the handle free in its chunk so nextFreeId can hand it out again.
		synchronized (value.chunk)
		{
			if (value.chunk.handleIds.get(value.handleId) != null)
			{
				value.chunk.handleIds.put(value.handleId, false);
			}
		}

		synchronized (handleLock)
		{
			// For a deleted chunk the short-circuit skips the decrement; otherwise openHandles
			// drops by one and the file is closed only if the count was still above
			// maxOpenHandles.
			if (value.chunk.deleted || openHandles-- > maxOpenHandles)
			{
				closeChannel(value.channel);
				closeFile(value.chunk.handleFile);
			}

			// wake threads waiting for a free handle
			handleLock.notifyAll();
		}
	}

	/**
	 * Reads the value of a queue entry.
	 * 
	 * @param channel The channel to read from.
	 * @param pointer The pointer to the entry to read.
	 * @param recordLen The length of the entry to read.
	 * @return a byte array that represents the entry, or null if the entry could not be read
	 */
	private byte[] readRecord(FileChannel channel, PollPointer pointer, int recordLen)
	{
		byte[] recordBytes;

		try
		{
			// Reads just the record body, which starts after the 4-byte header.
			ByteBuffer recordBuffer = ByteBuffer.allocate(recordLen);

			channel.read(recordBuffer, pointer.offset + INT_BYTES);
			recordBytes = recordBuffer.array();
		} catch (IOException e)
		{
			LOG.error("Encountered corrupt data at file byte offset: " + pointer.offset + " skipping to end of queue at: "
					+ pointer.chunk.length.get() + " -- " + e.getMessage(), e);
			synchronized (pointer.chunk)
			{
				// Moves the cursor to the chunk end so later sequential polls skip the rest of
				// this chunk.
				pointer.chunk.readPosition.set(pointer.chunk.length.get());
			}

			recordBytes = null;
		}

		return recordBytes;
	}

	/**
	 * Returns the record length of the live entry at pointer, or -1 when it is deleted or its
	 * header could not be read. Must run under pollLock because it uses the shared intBuffer.
	 */
	private int readHeader(FileChannel channel, PollPointer pointer, boolean pollRecord) throws IOException
	{
		boolean pendingDelete;
		int recordLen;

		Chunk handleChunk = pointer.chunk;

		try
		{
			intBuffer.clear();

			channel.read(intBuffer, pointer.offset);
			intBuffer.flip();

			// read the first int; bitwise copy the high byte into the deleted flag and the rest into the length
			int value = intBuffer.getInt();
			byte deletedFlag = (byte) (value >> 24);
			// Example: header 0x0000000A is a live 10-byte record; 0xFF00000A is the same entry
			// marked deleted.
			recordLen = value & MAX_ENTRY_BYTES;

			if (pollRecord)
			{
				// Advances by the whole entry before the flag check, so deleted entries are
				// skipped too; a 10-byte record moves it 22 bytes.
				handleChunk.readPosition.getAndAdd(INT_BYTES + recordLen + LONG_BYTES);
			}

			// deleted entries are skipped
			pendingDelete = (deletedFlag == DELETED_FLAG);

			if (pendingDelete)
			{
				return -1;
			}
		} catch (BufferUnderflowException e)
		{
			LOG.error("Invalid pointer file: " + handleChunk.file + " length: " + handleChunk.length.get() + " position: " + pointer.offset
					+ " isPollRecord: " + pollRecord);
			throw e;
		} catch (IOException e)
		{
			// After shutdown the error is rethrown instead of being treated as corruption.
			if (shutdown)
			{
				throw e;
			}

			LOG.error("Encountered corrupt header at file: " + handleChunk.file + " byte offset: " + pointer.offset + " skipping to end of queue at: "
					+ handleChunk.length.get() + " --" + e.getMessage(), e);
			if (pollRecord)
			{
				handleChunk.readPosition.set(handleChunk.length.get());
			}
			return -1;
		}

		return recordLen;
	}

	/**
	 * @param chunk the db chunk
	 * @return a chunk handle which has been checked out
	 * @throws InterruptedException
	 */
	private ChunkHandle acquireHandle(Chunk chunk) throws InterruptedException
	{
		// Returns a checked-out handle. It reuses a free handle of this chunk if its map entry
		// still exists, and otherwise creates one once openHandles is no longer above
		// maxOpenHandles.
		Integer handleId = null;

		// first try to acquire an ID
		handleId = chunk.nextFreeId();
		if (handleId != null)
		{
			ChunkHandle value = handles.get(chunk.id + ":" + handleId);
			if (value != null)
			{
				return value;
			} else
			{
				handleId = null;
			}
		}

		// if none are available, yield (if necessary) until handles can be freed and try to acquire again
		if (handleId == null)
		{
			synchronized (handleLock)
			{
				while (openHandles > maxOpenHandles)
				{
					// The timed wait rechecks the limit every 15 seconds even without a notify.
					handleLock.wait(TimeUnit.SECONDS.toMillis(15));
				}

				handleId = chunk.nextFreeId();
				if (handleId != null)
				{
					ChunkHandle value = handles.get(chunk.id + ":" + handleId);
					if (value != null)
					{
						return value;
					} else
					{
						handleId = null;
					}
				}

				if (handleId == null)
				{
					try
					{
						// All handles of one chunk share this single RandomAccessFile and its
						// channel; reads are positional, so they do not move a shared position.
						if (chunk.handleFile == null)
						{
							// only instantiate the one read handle for this chunk
							synchronized (chunk)
							{
								chunk.handleFile = new RandomAccessFile(chunk.file, "rw");
							}
						}

						FileChannel channel = chunk.handleFile.getChannel();

						// create a new handle
						Integer newHandleId = chunk.nextHandleId;
						ChunkHandle handle = new ChunkHandle(newHandleId, channel, chunk);
						handles.put(chunk.id + ":" + newHandleId, handle);

						// immediately acquire this handle and increment the number of open handles
						chunk.acquireId(newHandleId);
						chunk.nextHandleId++;
						openHandles++;

						return handle;
					} catch (IOException e)
					{
						throw new RuntimeException(e);
					}
				}
			}
		}

		// this can never be reached
		throw new RuntimeException("we should never reach this point so this is a bug");
	}

	@Override
	public QueueTransaction beginTransaction()
	{
		return new Transaction();
	}

	/**
	 * Creates the next chunk file as the active chunk and fails rather than overwrite an existing
	 * file.
	 */
	private ActiveChunk createChunk() throws IOException
	{
		// roll over the chunk ID if the max is reached and assume no collisions (checked only for ID == 0)
		int chunkId = ++chunkCounter;
		// The counter wraps after 99,999; the ~5TB in the message is roughly 100,000 chunks × 48
		// MiB, about 4.6 TiB.
		if (chunkCounter == MAX_CHUNK_ID)
		{
			chunkCounter = 1;
			chunkId = 1;
			File zeroFile = new File(path + CHUNK_SUFFIX + "." + 0);
			if (zeroFile.exists())
			{
				throw new IOException("Exceeded maximum queue size of ~5TB.");
			}
		}

		File file = new File(path + CHUNK_SUFFIX + "." + chunkId);
		if (file.exists())
		{
			throw new IOException("Attempted to allocate a chunk which will overwrite the existing file: " + file
					+ " this should never happen. Perhaps the chunk files were modified outside of this queue.");
		} else
		{
			file.createNewFile();
		}

		return new ActiveChunk(chunkId, file, 0L);
	}

	private static void closeChannel(FileChannel channel)
	{
		try
		{
			if (channel == null)
			{
				return;
			}

			channel.close();
		} catch (IOException e)
		{
			LOG.error(e.getMessage(), e);
		}
	}

	private static void closeFile(RandomAccessFile randomAccessFile)
	{
		try
		{
			if (randomAccessFile == null)
			{
				return;
			}

			randomAccessFile.close();
		} catch (IOException e)
		{
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Logs the total, live and deleted entry counts of a chunk file; a corrupt end of file may
	 * still be truncated.
	 */
	public static void recover(File queueFile) throws IOException
	{
		recoverChunk(queueFile, true);
	}

	@Override
	public boolean awaitDrain(long timeout, TimeUnit units) throws InterruptedException
	{
		// The latch travels behind all earlier entries, and the writer counts it down after
		// writing its batch, so true means everything offered before this call was written. offer
		// is used rather than put, so a full queue fails at once.
		CountDownLatch latch = new CountDownLatch(1);
		if (writeQueue.offer(latch))
		{
			return latch.await(timeout, units);
		}
		throw new RuntimeException("Unable to complete operation because the queue is full");
	}

	@Override
	public boolean shutdown()
	{
		// if this queue has been shut down already, return true
		if (shutdown)
		{
			return true;
		}

		// closed is set first so new offers are refused while the remaining entries drain.
		closed = true;
		shutdown = true;
		try
		{
			// Waits at most 5 seconds; the return value reports whether the drain finished.
			boolean closed = awaitDrain(5, TimeUnit.SECONDS);
			writeLock.lock();
			activeChunk.close();

			for (Chunk chunk : chunks.values())
			{
				chunk.close();
			}
			for (ChunkHandle handle : handles.values())
			{
				closeChannel(handle.channel);
			}
			// Interrupting the writer ends its loop; shutdown is already set, so the interrupt is
			// not logged as fatal.
			writer.interrupt();
			return closed;
		} catch (InterruptedException e)
		{
			LOG.error(e.getMessage(), e);
			return false;
		} finally
		{
			if (writeLock.isHeldByCurrentThread())
			{
				writeLock.unlock();
			}
		}
	}

	@Override
	public boolean isShutdown()
	{
		return shutdown;
	}

	@Override
	public void clear()
	{
		try
		{
			activeChunk.delete();
			writeLock.lock();

			for (Chunk chunk : chunks.values())
			{
				chunk.delete();
			}

			// Queued entries are discarded; pending awaitDrain latches are released so their
			// waiters return.
			List<Object> acks = new ArrayList<Object>();
			writeQueue.drainTo(acks);
			for (Object o : acks)
			{
				if (o instanceof CountDownLatch)
				{
					((CountDownLatch) o).countDown();
				}
			}
			pointerQueue.clear();
			// Reset so the new chunk gets ID 1.
			chunkCounter = 0;

			activeChunk = createChunk();
			pollChunk = activeChunk;
		} catch (IOException e)
		{
			throw new RuntimeException(e);
		} finally
		{
			this.writeLock.unlock();
		}
	}

	/**
	 * Repairs a corrupt end of the chunk file and locates its first live entry.
	 * 
	 * @param queueFile The file to recover.
	 * @param toBackup true to only inspect the file and log the entry counts
	 * @return The file position of the first live entry; null if there is none or if toBackup is true.
	 * @throws IOException If an IO error occurs.
	 */
	private static Long recoverChunk(File queueFile, boolean toBackup) throws IOException
	{
		// First walks back from the end to the last entry whose trailer magic and header length
		// agree, and truncates after it. Then scans forward, skipping deleted entries by their
		// header lengths.
		LOG.info("Loading data file: " + queueFile);
		long startMillis = System.currentTimeMillis();

		RandomAccessFile dataFile = null;
		FileChannel source = null;
		long pos = 0;
		try
		{
			ByteBuffer headerBuffer = ByteBuffer.allocate(INT_BYTES);
			dataFile = new RandomAccessFile(queueFile, "rw");
			source = dataFile.getChannel();
			// A file of 8 bytes or less cannot hold a trailer, so tail repair is skipped.
			if (source.size() > LONG_BYTES)
			{
				// the magic number occupies the low 5 bytes of the trailer
				ByteBuffer trailerBuffer = ByteBuffer.allocate(LONG_BYTES);
				trailerBuffer.position(LONG_BYTES - TRAILER_MAGIC.length);
				trailerBuffer.put(TRAILER_MAGIC);
				trailerBuffer.rewind();
				// Bytes 0-2 are zero and bytes 3-7 hold the magic, so this long is the magic with
				// a zero length; trailers are compared with their length bits masked off.
				long backwardsTrailerScanOffset = trailerBuffer.getLong();
				long backwardsTrailerScanLimit = source.size() - LONG_BYTES;

				// at this point backwardsTrailerScanOffset holds the magic number with a zero length

				long recordEnd = backwardsTrailerScanLimit;
				ByteBuffer trailerReadBuffer = ByteBuffer.allocate(LONG_BYTES);
				// The trailer of an intact last entry occupies the final 8 bytes.
				source.read(trailerReadBuffer, recordEnd);
				trailerReadBuffer.flip();

				long fileTrailerEntry = trailerReadBuffer.getLong() & OFFSET_MASK;
				long footerSeamEquals = fileTrailerEntry;
				if (footerSeamEquals != backwardsTrailerScanOffset)
				{
					LOG.warn("Detected corruption at end of queue: " + queueFile + " scanning backwards to locate last valid entry.");
				}

				long scanLocation = backwardsTrailerScanLimit;

				// scan backwards one byte at a time for a valid trailer
				while (footerSeamEquals != backwardsTrailerScanOffset)
				{
					// Moves back one byte per step, since a torn write can end at any byte.
					recordEnd = --scanLocation;
					if (recordEnd == 0)
					{
						if (toBackup)
						{
							LOG.info("This chunk contains only deleted entries");
						} else
						{
							LOG.warn("No valid records found in this queue file: " + queueFile + " truncating file to size 0");
							source.truncate(0);
						}
						break;
					}

					trailerReadBuffer.rewind();
					trailerReadBuffer.clear();

					// read 8 bytes at the scan location
					source.read(trailerReadBuffer, scanLocation);
					trailerReadBuffer.flip();

					long scannedTrailer = trailerReadBuffer.getLong();
					fileTrailerEntry = scannedTrailer & OFFSET_MASK;
					footerSeamEquals = fileTrailerEntry;
					if (footerSeamEquals == backwardsTrailerScanOffset)
					{
						// this means we might be at a valid entry...; let's check...

						long scannedLength = (scannedTrailer & LENGTH_MASK) >>> 40;

						// 4 bytes for the leading header and then the record length
						int recordLength = (int) scannedLength;

						// recordEnd, long or not, is the current scan location
						// recordEnd - (recordLength + INT_BYTES): we've arrived at the leading header, can we read the original length?
						long headerOffset = recordEnd - (recordLength + INT_BYTES);
						if (headerOffset < 0)
						{
							// no header can start before the file, so keep scanning backwards
							footerSeamEquals = 0;
							continue;
						}
						source.read(headerBuffer, headerOffset);
						headerBuffer.flip();
						int startingTrailer = headerBuffer.getInt();
						headerBuffer.rewind();
						headerBuffer.clear();

						// The header sits recordLength + 4 bytes before the trailer; a trailer at
						// 100 for a 10-byte record puts it at 86. Only the low 24 bits are
						// compared, so a deleted entry still matches.
						long possibleArchive1EntryLen = (startingTrailer & 0x00FFFFFF);
						if (recordLength != possibleArchive1EntryLen)
						{
							// the header length does not match the trailer
							continue;
						}

						break;
					}
				}

				if (recordEnd != (source.size() - LONG_BYTES))
				{
					LOG.warn("Repairing corrupt EOF truncating file: " + queueFile + " with original size: " + (source.size() + " to: " + (recordEnd + LONG_BYTES)));
					// Keeps the last valid entry together with its 8-byte trailer.
					source.truncate(recordEnd + LONG_BYTES);
				}
			}

			int headerInt = 0;
			boolean deletedFlag = false;
			int deletedItems = 0;
			int totalItems = 0;

			// Stops at the first live entry; each deleted entry is skipped by its length, e.g. a
			// deleted 10-byte record moves pos by 22.
			while (pos < source.size())
			{
				source.read(headerBuffer, pos);
				headerBuffer.flip();

				// the most significant byte is the delete flag; all other bytes represent the size of the record in bytes
				headerInt = headerBuffer.getInt();
				headerBuffer.rewind();
				headerBuffer.clear();

				deletedFlag = ((byte) (headerInt >> 24)) == DELETED_FLAG;
				totalItems++;

				// unless only inspecting, the first live entry is where reading resumes
				if (!deletedFlag && !toBackup)
				{
					// The constructor uses this as the chunk's starting read position.
					return pos;
				}

				if (deletedFlag)
				{
					deletedItems++;
				}

				int recordLen = (headerInt & MAX_ENTRY_BYTES);

				// 4 for the leading int; record length; 8 for the trailer
				pos += (INT_BYTES + recordLen + LONG_BYTES);
			}

			if (toBackup)
			{
				LOG.info("Total entries: " + totalItems);
				LOG.info("Available entries: " + (totalItems - deletedItems));
				LOG.info("Deleted entries: " + deletedItems);
			}

			// null means no live entry; the constructor then deletes the file, or recreates it
			// empty if it is the newest.
			return null;
		} finally
		{
			closeChannel(source);

			if (dataFile != null)
			{
				dataFile.close();
			}

			LOG.info("Time to load data file: " + queueFile + " duration milliseconds: " + (System.currentTimeMillis() - startMillis));
		}
	}

	/**
	 * Returns matching chunk files sorted by descending ID; parsing the names also raises
	 * chunkCounter to the highest ID.
	 */
	private File[] listChunkFiles(final File queueFile)
	{
		final AtomicBoolean hasZeroId = new AtomicBoolean();
		final String prefix = queueFile.getName();
		final FilenameFilter filter = new PrefixFilter(this, prefix);

		final File parentFile = queueFile.getParentFile();
		if (parentFile == null || !parentFile.exists())
		{
			return new File[0];
		}

		String[] files = parentFile.list(filter);
		if (files == null)
		{
			return new File[0];
		}

		// descending order by ID because the file list will be walked with a cursor from the back
		Comparator<String> sorter = new ZeroIdComparator(this, hasZeroId);
		Arrays.sort(files, sorter);

		/*
		 * the chunk IDs may have rolled over only if no chunk has ID 0 and the ID counter is at its maximum
		 */
		if (!hasZeroId.get())
		{
			// 99,999 is the last ID before createChunk wraps to 1.
			if (chunkCounter == MAX_CHUNK_ID - 1)
			{
				int findIdealInsert = 1;

				for (int i = 0; i < files.length; i++)
				{
					int pivotChunkId = parseChunkId(files[i]);

					if (pivotChunkId == findIdealInsert)
					{
						findIdealInsert++;
					}
				}

				int pivotId = findIdealInsert;

				// sort descending, treating IDs up to the pivot as rolled over
				Comparator<String> rolloverSorter = new PivotComparator(this, pivotId);
				Arrays.sort(files, rolloverSorter);
			}
		}

		// Names only; the constructor prefixes them with the parent directory.
		File[] files2 = new File[files.length];
		for (int i = 0; i < files2.length; i++)
		{
			files2[i] = new File(files[i]);
		}

		return files2;
	}

	/**
	 * Side effect: raises chunkCounter to the parsed ID, so the filter and comparators update it
	 * while listing. A non-numeric suffix throws NumberFormatException.
	 */
	int parseChunkId(String chunkFileName)
	{
		// a valid name is like <queue_name>.chunk.<chunk_id> so get the <chunk_id> portion from the string
		final String idString = chunkFileName.substring(chunkFileName.indexOf(CHUNK_SUFFIX) + CHUNK_SUFFIX.length() + 1);

		// string to integer will throw NumberFormatException so no need to check result for null
		final Integer newId = Integer.valueOf(idString);
		if (newId > chunkCounter)
		{
			chunkCounter = newId;
		}

		return newId;
	}

	// Inner classes ----------------------------------------------------------

	private final class Transaction implements QueueTransaction
	{
		/**
		 * Pointers polled under this transaction, in poll order.
		 */
		private final List<PollPointer> pointers = new ArrayList<PollPointer>();

		private final NioQueue<T> owner = NioQueue.this;

		private Transaction()
		{
		}

		private void addPointer(PollPointer pointer)
		{
			pointers.add(pointer);
		}

		/**
		 * Marks every polled entry deleted on disk, then deletes chunks that are finished, fully
		 * polled and have no pending entries. The count returned includes pointers skipped because
		 * their chunk was already gone.
		 */
		@Override
		public synchronized int commit() throws IOException
		{
			Map<Integer, ChunkHandle> handlesByChunk = new HashMap<Integer, ChunkHandle>();
			Map<Integer, Chunk> truncationChunks = new HashMap<Integer, Chunk>();
			try
			{
				for (PollPointer pointer : pointers)
				{
					// first write the deleted flag and decrement the pending write count
					Chunk chunk = pointer.chunk;

					// the chunk could have been removed already if a prior commit or another txn which contained this record was committed first
					if (chunk.deleted)
					{
						continue;
					}

					ChunkHandle handle = handlesByChunk.get(chunk.id);
					if (handle == null)
					{
						handle = acquireHandle(chunk);
						handlesByChunk.put(chunk.id, handle);
					}
					// Overwrites only the flag byte at the start of the entry; duplicate() leaves
					// the shared buffer's position intact.
					handle.channel.write(DELETED_FLAG_BUFFER.duplicate(), pointer.offset);
					chunk.pendingWrites.decrementAndGet();

					// determine if the chunk is eligible for truncation
					// writable == false indicates that the chunk is finalized
					// pending writes = 0 indicates that no transactions have rolled back or have not yet committed
					// read position == length indicates that all entries in the chunk have been polled
					if (!chunk.writable && chunk.pendingWrites.get() == 0 && chunk.readPosition.get() == chunk.length.get())
					{
						// mark this chunk for truncation
						if (!truncationChunks.containsKey(chunk.id))
						{
							truncationChunks.put(chunk.id, chunk);
						}
					}
				}

				// truncate chunks after all records have been marked for deletion
				for (Chunk chunk : truncationChunks.values())
				{
					try
					{
						writeLock.lock();
						// Removed under writeLock so a poller's higherEntry never sees the map
						// mid-update.
						chunks.remove(chunk.id);
					} finally
					{
						writeLock.unlock();
					}

					for (ChunkHandle handle : handlesByChunk.values())
					{
						if (handle.chunk != chunk)
						{
							continue;
						}

						synchronized (handleLock)
						{
							// These handles belong to a chunk about to be deleted, so they are
							// closed and uncounted here; the releaseHandle in the finally skips
							// the decrement because the chunk is deleted by then.
							openHandles--;
							closeChannel(handle.channel);
							handleLock.notifyAll();
						}
					}
					synchronized (pollLock)
					{
						// Deleted under pollLock so it cannot race the poll cursor switching
						// chunks.
						chunk.delete();
					}
				}
			} catch (InterruptedException e)
			{
				throw new IOException(e);
			} finally
			{
				for (ChunkHandle handle : handlesByChunk.values())
				{
					releaseHandle(handle);
				}
			}
			int result = pointers.size();
			pointers.clear();
			return result;
		}

		/**
		 * Returns all elements of this transaction to the pointer queue so that they are polled again.
		 */
		@Override
		public synchronized int rollback()
		{
			// Returns the number of entries put back, as commit returns the number committed.
			pointerQueue.addAll(pointers);
			// wake a blocking take waiting for entries
			synchronized (pollLock)
			{
				pollLock.notifyAll();
			}
			int result = pointers.size();
			pointers.clear();
			return result;
		}
	}

	/**
	 * The single thread that appends batches from writeQueue to the active chunk and rolls to a
	 * new chunk past CHUNK_ROLL_BYTES.
	 */
	private final class DiskWriter extends Thread
	{
		private DiskWriter()
		{
			// A daemon, so it does not keep the JVM alive.
			setDaemon(true);
			setName("NIOQueue disk writer");
		}

		@Override
		public void run()
		{
			int writeErrors = 0;
			byte[] buffer = null;
			List<CountDownLatch> latches = new LinkedList<CountDownLatch>();
			while (true)
			{
				int bytes = 0;
				List<Object> datas = new ArrayList<Object>();
				try
				{
					// first pull anything already waiting in the queue and then block "take" until at least 1 is available for this packet
					// store the payload objects to assemble them into a large ByteBuffer
					Object o;
					// Drains without blocking until the batch reaches writeBatchSize; the take()
					// below blocks only when nothing was waiting.
					while (bytes < writeBatchSize && (o = writeQueue.poll()) != null)
					{
						if (o instanceof byte[])
						{
							buffer = (byte[]) o;
							bytes += buffer.length;
							datas.add(buffer);
						} else
						{
							datas.add(o);
						}
					}
					if (datas.size() == 0)
					{
						o = writeQueue.take();
						if (o instanceof byte[])
						{
							buffer = (byte[]) o;
							bytes += buffer.length;
							datas.add(buffer);
						} else
						{
							datas.add(o);
						}
					}
					// Holds only entry bytes; a batch of latches alone allocates zero bytes and
					// writes nothing.
					ByteBuffer bb = ByteBuffer.allocateDirect(bytes);
					for (Object out : datas)
					{
						if (out instanceof byte[])
						{
							bb.put((byte[]) out);
						} else
						{
							latches.add((CountDownLatch) out);
						}
					}

					bb.flip();
					activeChunk.channel.write(bb);
					activeChunk.length.set(activeChunk.channel.size());

					// Latches are released only after the bytes queued before them have been
					// written.
					for (CountDownLatch latch : latches)
					{
						latch.countDown();
					}
					latches.clear();

					long totalBytes = activeChunk.length.get();
					// The check runs after the write, so a chunk can exceed 48 MiB by up to one
					// batch.
					if (totalBytes > CHUNK_ROLL_BYTES)
					{
						// The new chunk is created before the old one is finished, so activeChunk
						// never refers to a closed chunk.
						ActiveChunk oldChunk = activeChunk;

						// allocate the next chunk
						ActiveChunk nextChunk = createChunk();
						try
						{
							writeLock.lock();
							chunks.put(nextChunk.id, nextChunk);
						} finally
						{
							writeLock.unlock();
						}
						activeChunk = nextChunk;

						// finalize the previous chunk
						oldChunk.finish();
					}

					synchronized (pollLock)
					{
						pollLock.notifyAll();
					}
				} catch (IOException e)
				{
					// The error count is never reset; the writer stops on the 102nd IOException,
					// after which offers return false.
					LOG.error(e.getMessage(), e);

					// IO errors are tolerated until max IO write errors are reached
					if (writeErrors++ > MAX_WRITE_ERRORS)
					{
						LOG.fatal("Exceeded max number or IO write errors (" + MAX_WRITE_ERRORS + "). Shutting down the disk writer thread.");
						closeChannel(activeChunk.channel);

						closed = true;
						break;
					}
				} catch (RuntimeException e)
				{
					// Any other runtime failure stops the writer at once without setting closed.
					LOG.fatal(e.getMessage(), e);
					closeChannel(activeChunk.channel);
					break;
				} catch (InterruptedException e)
				{
					if (!shutdown)
					{
						LOG.fatal(e.getMessage(), e);
					}
					closeChannel(activeChunk.channel);
					break;
				} finally
				{
					if (writeQueue.isEmpty() && shutdown)
					{
						closeChannel(activeChunk.channel);
					}
				}
			}
		}
	}

	/**
	 * One checked-out use of a chunk's shared channel, identified within the chunk by handleId.
	 */
	private static final class ChunkHandle
	{
		private final Integer handleId;

		private final FileChannel channel;

		private final Chunk chunk;

		private ChunkHandle(Integer handleId, FileChannel channel, Chunk chunk)
		{
			this.handleId = handleId;
			this.channel = channel;
			this.chunk = chunk;
		}
	}

	/**
	 * Location of one entry; offset is where its 4-byte header starts in the chunk file.
	 */
	private static final class PollPointer
	{
		private final Chunk chunk;

		private final long offset;

		private PollPointer(Chunk chunk, long offset)
		{
			this.chunk = chunk;
			this.offset = offset;
		}
	}

	/**
	 * One chunk file. readPosition is the sequential poll cursor, length is the bytes written, and
	 * pendingWrites counts entries polled but not yet committed.
	 */
	private static class Chunk
	{
		// immutable
		protected final int id;

		protected final File file;

		// file length
		protected final AtomicLong length = new AtomicLong();

		// txn pending write count
		protected final AtomicInteger pendingWrites = new AtomicInteger();

		// cursor pointer
		protected final AtomicLong readPosition = new AtomicLong();

		protected volatile boolean deleted;

		/** if any writes can be appended to this chunk, this field is `true'. */
		protected volatile boolean writable;

		// handle fields
		protected int nextHandleId;

		/**
		 * Shared by all handles of this chunk and created lazily by acquireHandle.
		 */
		protected RandomAccessFile handleFile;

		/**
		 * Maps handle ID to an in-use flag; insertion order makes nextFreeId return the oldest
		 * free ID first.
		 */
		private final LinkedHashMap<Integer, Boolean> handleIds = new LinkedHashMap<Integer, Boolean>();

		protected Chunk(int id, File file, long length)
		{
			this.id = id;
			this.file = file;
			// The length argument is the first live entry offset, so reading resumes there; the
			// real length comes from the file.
			this.readPosition.set(length);
			this.length.set(file.length());
		}

		/** Returns null if this chunk has no attached handles available */
		private synchronized Integer nextFreeId()
		{
			for (Map.Entry<Integer, Boolean> entry : handleIds.entrySet())
			{
				if (!entry.getValue())
				{
					Integer next = entry.getKey();
					entry.setValue(true);
					return next;
				}
			}
			return null;
		}

		private synchronized void acquireId(Integer id)
		{
			handleIds.put(id, true);
		}

		protected synchronized void delete() throws IOException
		{
			// A second delete is a no-op.
			if (deleted)
			{
				return;
			}

			deleted = true;
			close();
			file.delete();
		}

		protected synchronized void close()
		{
			closeFile(handleFile);
		}
	}

	private final class ActiveChunk extends Chunk
	{
		private final FileChannel channel;

		private ActiveChunk(int id, File file, long length) throws IOException
		{
			super(id, file, length);
			// Append mode, so every write lands at the end of the file.
			this.channel = new FileOutputStream(file, true).getChannel();
			writable = true;
		}

		private void finish()
		{
			writable = false;
			closeChannel(channel);

			// Deletes at once if every entry was already polled and committed, since no later
			// commit will revisit this chunk.
			if (pendingWrites.get() == 0 && readPosition.get() == length.get())
			{
				try
				{
					// all entries have been polled and committed; delete the chunk
					delete();
				} catch (IOException newIO)
				{
					LOG.error(newIO.getMessage(), newIO);
				}
			}
		}

		@Override protected synchronized void delete() throws IOException
		{
			closeChannel(channel);
			super.delete();
		}

		@Override protected synchronized void close()
		{
			closeChannel(channel);
			super.close();
		}
	}
}

/*
 * Turns a stream of captured packets into repository records. Every frame is queued as a recording
 * packet, and TCP payloads are put back in order, matched into HTTP request/response pairs, and
 * queued as recording HTTP messages once each exchange is judged complete. Data moves from the
 * packet source through readPacketMessage (IP fragment joining), fetchMessages (per-direction TCP
 * ordering and gap detection) and nextMessage (buffering) into processNextMessage, which updates
 * per-connection exchange state and writes the finished ones. Two batch writers queue the
 * repository imports, and their results and failures are moved into shared lists that callers
 * drain through the synchronized accessors. The recording object is created just before the first
 * packet is written, because every packet and message uses its id as parent.
 */
package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.concurrent.Signal;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.xml2.XmlUtilities;
import com.voytechs.jnetstream.codec.Decoder;
import com.voytechs.jnetstream.io.QueuePacketInputStream;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads decoded packets from a packet source and imports the packets and the
 * reassembled HTTP messages into a recording in the repository.
 * 
 * Client code utilizing the HttpRecorder should do the following:
 * 
 * 1) Construct and initialize an HttpRecorder 2) Process all available messages
 * from the current packet file. 3) Drain errors from the HttpRecorder 4)
 * Shutdown processing 5)Drain errors from the HttpRecorder
 * 
 */

public class HttpRecorder
{

   /**
    * When recordingId is positive the recording must already exist: its stored name and path
    * replace the ones passed in, and no new recording is created. Otherwise readPacketMessage
    * creates one before writing the first packet. The source is started only at the end, after
    * both batch writers exist, so no packet can be requested before there is somewhere to queue
    * it. A null log falls back to a class logger.
    */
   public HttpRecorder(RepositoryService repository, String token, boolean rebuildRecording, long recordingId, String recordingPath, String recordingName, PacketSource packetSource, String recordingLabel, long conductorId, Log useThisLog, ImportOptions options) throws Exception
   {
      this.repository = repository;
      this.token = token;

      this.log = useThisLog;

      this.packetSource = packetSource;

      if (this.log == null)
         this.log = LogFactory.getLog(this.getClass());

      this.recordingId = recordingId;
      this.recordingName = recordingName;
      this.recordingPath = recordingPath;
      this.conductorId = conductorId;

      if (this.recordingId > 0)
      {
         com.dalnonex.common.repository.webservice.Object obj = repository.getObjectByID(this.token, "recording", this.recordingId);
         // A missing object with the requested id ends construction with a CommonException that
         // carries the id.
         if (obj == null)
            throw new CommonException("CommonException.NoSuchRecording", Long.toString(this.recordingId));
         this.recordingName = obj.getName();
         this.recordingPath = obj.getPath();
         this.recordingActualName = this.recordingName;

         this.createRecording = false;
      }

      try
      {
         packetListener = new PacketHeaderListener();
         packetStream = new QueuePacketInputStream();
         decoder = new Decoder(packetStream);
         decoder.addListener(packetListener);

      } catch (Exception x)
      {
      }

      // Packets and HTTP messages use separate writers with identical settings, so the two kinds
      // of object are queued, flushed and drained independently. Packet writes come from
      // readPacketMessage and message writes from processNextMessage.
      packetImporter = new ObjectBatchWriter(this.repository, this.token, 100, 5 * 1000L, 1, 50, 30, this.log);
      messageImporter = new ObjectBatchWriter(this.repository, this.token, 100, 5 * 1000L, 1, 50, 30, this.log);
      importOptions = options;

      packetSource.start();

   }

   /**
    * Handles one reordered TCP segment per call. It returns false only when the source has no more
    * segments, after giving both writers a chance to flush. A single call may complete and write
    * any number of HTTP exchanges on any connection, not only the one this segment belongs to.
    * Callers loop on it until it returns false, then drain errors and shut down.
    */
   public boolean processNextMessage() throws Exception
   {

      String destinationAddr = null;
      String sourceAddr = null;
      int destinationPort = 0;
      int sourcePort = 0;
      long sequenceNumber = 0;

      // Shared buffer that concatenates the request and response bytes of each finished exchange.
      // It is reset after every write so that bytes never carry over from one exchange to the
      // next.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      TcpMessage t = nextMessage();

      // A null segment means fetchMessages could read no more packets, so queued objects are
      // flushed before the end is signaled.
      if (t == null)
      {
         // no more messages found

         // wait for queued items to flush
         packetImporter.finish(1000);
         messageImporter.finish(1000);

         log.debug("write time for messages: " + messageImporter.getRepository());

         return false;
      }

      destinationAddr = t.destinationAddress;
      sourceAddr = t.sourceAddress;
      destinationPort = t.tcpHeader.destPort;
      sourcePort = t.tcpHeader.sourcePort;
      sequenceNumber = t.tcpHeader.sequenceNo;
      // tag names the direction this segment travels and tag2 the reverse. Exchanges are stored
      // under the direction their request travelled, so a segment from server port 80 to client
      // port 5000 is matched against the flow keyed client 5000 to server 80.
      ConnectionEndpoint tag = new ConnectionEndpoint(sourceAddr, sourcePort, destinationAddr, destinationPort);
      ConnectionEndpoint tag2 = new ConnectionEndpoint(destinationAddr, destinationPort, sourceAddr, sourcePort);

      // message is out of order, discard any pending data
      // in the first packet we need to find any pending messages in the opposite direction

      if (t.gapDetected == true)
      {

         // A gap means fetchMessages saw the peer acknowledge bytes that were never captured here.
         // In both directions, exchanges whose request already ended are closed as they stand. Any
         // request still being received is discarded, because its body can no longer be rebuilt.
         if (flows.containsKey(tag))
         {
            FlowMessages flow = flows.get(tag);
            if (flow.messages.size() > 0)
            {

               // Keys are copied into an array so that entries can be removed from the TreeMap
               // while looping.
               Object[] keys = flow.messages.keySet().toArray();
               for (int i = 0; i < keys.length; i++)
               {
                  HttpMessage2 message = flow.messages.get(keys[i]);
                  if (message.requestDone == true)
                     message.complete = true; // mark as complete.
                  else
                     flow.messages.remove(keys[i]); // we have gap in the request, boot message
               }

            }

         }

         if (flows.containsKey(tag2))
         {
            FlowMessages flow = flows.get(tag2);
            if (flow.messages.size() > 0)
            {

               Object[] keys = flow.messages.keySet().toArray();
               for (int i = 0; i < keys.length; i++)
               {
                  HttpMessage2 message = flow.messages.get(keys[i]);
                  if (message.requestDone == true)
                     message.complete = true; // mark as complete.
                  else
                  {
                     flow.messages.remove(keys[i]); // we have gap in the request, boot message

                  }
               }

            }

         }

      }

      // The string is decoded with the platform default charset and is used only for text
      // matching; the raw bytes are what get stored.
      byte[] bytes = t.content.toByteArray();

      String content = new String(bytes);

      if (log != null)
         log.debug("http content: " + content);

      
      
      if (content != null)
      {

         // Records the timestamp of the first segment to reach this point. Both fields being zero
         // means it has not been set yet.
         if (firstSeconds == 0 && firstMicros == 0)
         {
            firstSeconds = t.seconds;
            firstMicros = t.micros;
            if (log != null)
               log.debug("seconds: " + firstSeconds + " micro seconds: " + firstMicros);
         }

         // Empty segments, such as bare acknowledgements, carry no HTTP data and skip message
         // matching. Their FIN and reset flags are still handled further down.
         if (content.length() > 0)
         {
            // modContent is the part of this segment that gets stored. It shrinks to the body once
            // headers are stripped, or to nothing while headers are still being buffered.
            // contentLength starts as the whole segment length and is what a response continuation
            // adds to bytesReceived.
            byte[] modContent = bytes;
            
            int contentLength = bytes.length;
            
            if (log != null)
            {
               log.debug("***non-empty traffic: ***");
               log.debug("desintation IP:   " + destinationAddr);
               log.debug("desintation port: " + destinationPort);
               log.debug("source IP:        " + sourceAddr);
               log.debug("source port:      " + sourcePort);
               log.debug("http content:");
               log.debug(content);
               log.debug("");
            }

            boolean seeRequest = false;
            HttpMessage2 message = null;
            String requestType;

            // A segment starts a new request only if its first line begins with a known method and
            // carries HTTP/ before the first newline; see parseHttpMethod.
            requestType = parseHttpMethod(content);

            if (requestType != null)
            {
               seeRequest = true;

               if (log != null)
                  log.debug("***see new request");

               // we are starting a new message. any messages being tracked from previous requests are complete.
               FlowMessages flow;

               // A new request on the same direction means every earlier exchange whose request
               // already finished is over. This lets back-to-back exchanges on one connection
               // close even without Content-Length or chunking.
               if (flows.containsKey(tag) == true)
               {
                  flow = flows.get(tag);
                  Object[] keys = flow.messages.keySet().toArray();
                  for (int i = 0; i < keys.length; i++)
                  {
                     HttpMessage2 priorGetMessage = flow.messages.get(keys[i]);
                     if (priorGetMessage.requestDone == true)
                        priorGetMessage.complete = true; // mark as complete
                  }
               } else
               {
                  // On the first request in this direction, the flow records the client as
                  // sourceAddress and the server as destinationAddress. These become the sourceIP
                  // and destinationIP of the written messages.
                  flow = new FlowMessages();
                  flow.sourceAddress = sourceAddr;
                  flow.destinationAddress = destinationAddr;
                  flow.messages = new TreeMap<Long, HttpMessage2>();

                  flows.put(tag, flow);
               }

               // Every field is set explicitly: the exchange starts with its request open, no
               // response, and empty header maps and buffers.
               message = new HttpMessage2();
               message.requestChunks = new TreeMap<Long, PayloadChunk>();
               message.responseChunks = new TreeMap<Long, PayloadChunk>();
               message.sequenceNumber = sequenceNumber;
               message.requestDone = false;
               message.complete = false;
               message.chunked = false;
               message.hasFinalChunk = false;
               message.startSeconds = 0;
               message.startMicros = 0;
               message.requestBuffer = "";
               message.requestHeaders = new HashMap<String, ArrayList<String>>();
               message.requestHeadersParsed = false;
               message.responseBuffer = "";
               message.responseHeaders = new HashMap<String, ArrayList<String>>();
               message.responseHeadersParsed = false;
               message.packetIds = new ArrayList<Long>();
               message.method = requestType;
               message.hasContentLength = false;
               message.contentLength = 0;
               message.bytesReceived = 0;
               message.hasResponse = false;
               message.url = parseUrl(content);

               // orderKey numbers requests in the order their first segment was processed, across
               // all connections, and is written as the sequenceNumber attribute. Written messages
               // can therefore be put back in capture order even though they complete out of
               // order.
               message.orderKey = nextOrderKey;
               message.droppedBytes = t.droppedByteCount;
               message.responseCode = "";

               // The exchange is keyed by the TCP sequence number of its request's first segment.
               // The TreeMap keeps a connection's exchanges in ascending sequence order, which the
               // FIFO matching of responses depends on.
               flow.messages.put(Long.valueOf(sequenceNumber), message);
               
               
               if (log != null)
                  log.debug("new ordering key: " + message.orderKey + " for key. dest: " + destinationAddr + " " + destinationPort + " source: " + sourceAddr + " " + sourcePort + " seq: " + sequenceNumber);

               nextOrderKey++;
            }

            // see if we are a continuation of a request
            // it is possible for us to continue multiple outstanding messages
            if (seeRequest == false && flows.containsKey(tag) == true)
            {

               // A non-request segment in the request direction is body data for the earliest
               // exchange whose request is still open. Only that one exchange receives the data,
               // even when several are open.
               FlowMessages flow = flows.get(tag);
               Object[] keys = flow.messages.keySet().toArray();
               for (int i = 0; i < keys.length; i++)
               {
                  HttpMessage2 priorGetMessage = flow.messages.get(keys[i]);
                  if (priorGetMessage.requestDone == false)
                  {
                     seeRequest = true;
                     message = priorGetMessage;
                     if (log != null)
                        log.debug("***request continuation");
                     break;

                  }
               }

            }

            boolean seeResponse = false;
            String responseCode = "";
            // Anything that is neither a new request nor request body is treated as response data
            // for the reverse flow, whether or not it starts with a status line. seeResponse only
            // tells the first response segment apart from continuations.
            if (seeRequest == false)
            {
               // see if we have a response
               seeResponse = isHttpResponse(content);
               // From here on tag names the request direction, so the reset handling further down
               // looks up this flow first.
               tag = tag2;

               // see if this tag can be continued

               if (flows.containsKey(tag) == true)
               {
                  // it is possible for multiple responses to be outstanding at any one time

                  if (seeResponse)
                     responseCode = parseResponseCode(content);

                  // Responses are matched in FIFO order: the incomplete exchange with the lowest
                  // request sequence number takes the segment. For example, with requests open at
                  // sequence 100 and 400, response data goes to 100 until 100 is complete.
                  FlowMessages flow = flows.get(tag);
                  Object[] keys = flow.messages.keySet().toArray();
                  for (int i = 0; i < keys.length; i++)
                  {
                     HttpMessage2 priorGetMessage = flow.messages.get(keys[i]);
                     if (priorGetMessage.complete == false)
                     {
                        // grab the first in-complete response since we only support FIFO order
                        message = priorGetMessage;
                        // if this is a response packet, mark the code.
                        if (seeResponse)
                           priorGetMessage.responseCode = responseCode;
                        break;
                     }
                  }

               }

            }

            // start marking content chunks with their meta data
            if (message != null)
            {
               // Each segment becomes one chunk keyed by its TCP sequence number, so chunks
               // concatenate in sequence order when the exchange is written. The payload is
               // replaced below with its stripped or empty form when headers are involved.
               PayloadChunk pc = new PayloadChunk();
               pc.payload = t.content.toByteArray();
               pc.seconds = t.seconds;
               pc.micros = t.micros;

               // Packet ids are collected even from segments with dropped bytes, so the written
               // message lists every frame that touched it.
               message.packetIds.addAll(t.packetIds);
               // A segment with dropped bytes contributes no data to the exchange; only its packet
               // ids are kept.
               if (t.droppedByteCount == 0)
               {

                  if (seeRequest)
                  {

                     // check to see if the request headers have been fully parsed
                     if (message.requestHeadersParsed == false)
                     {

                        int requestLength = 0;

                        // determine if the request headers are complete
                        if (hasHeaderEnd(message.requestBuffer + content) == false)
                        {
                           // The headers are not complete yet, so the text is kept and an empty
                           // chunk is stored for this segment. The buffered text is rejoined and
                           // parsed once the header end arrives.
                           message.requestBuffer += content; // save current content
                           modContent = new byte[0];
                        } else
                        {
                           Map<String, ArrayList<String>> parsedRequestHeaders = new HashMap<String, ArrayList<String>>();
                           // The buffered text, as bytes, plus this segment's raw bytes form the
                           // full header block. Parsing uses the text form and stripping uses the
                           // bytes, so only the body after the blank line is stored.
                           ByteArrayOutputStream joined = new ByteArrayOutputStream();
                           joined.write(message.requestBuffer.getBytes());
                           joined.write(bytes);
                           content = message.requestBuffer + content;
                           message.requestBuffer = "";

                           parsedRequestHeaders = parseHeaders(content);

                           modContent = this.stripHeaders(joined.toByteArray());
                           requestLength = modContent.length;

                           message.requestHeadersParsed = true;

                           // GET and DELETE count as bodiless, so their request ends with the
                           // headers. Other methods keep requestDone false until response data
                           // arrives, and any non-request segment sent before then becomes request
                           // body.
                           if (message.method.toUpperCase().equals("GET") || message.method.toUpperCase().equals("DELETE"))
                              message.requestDone = true; // GET and DELETE do not have request bodies

                           message.requestHeaders.putAll(parsedRequestHeaders);

                        }

                     }

                     // TODO: if we have request headers, then check to see if they are complete

                     pc.payload = modContent;
                     // Chunks are stored under the segment's sequence number, so a later segment
                     // with the same number replaces this chunk.
                     message.requestChunks.put(sequenceNumber, pc);
                  } else
                  {
                     if (seeResponse)
                     {
                        if (log != null)
                           log.debug("****adding new response****");
                     } else
                     {
                        if (log != null)
                           log.debug("****response continuation****");
                     }

                     // check to see if the response headers have been fully parsed
                     if (message.responseHeadersParsed == false)

                     // check for headers, if we do not have them, we need another packet

                     {

                        // determine if the response headers are complete
                        if (hasHeaderEnd(message.responseBuffer + content) == false)
                        {
                           // contentLength is zeroed so that bytes still inside the header block
                           // do not count toward Content-Length.
                           message.responseBuffer += content; // save current content
                           modContent = new byte[0];
                           contentLength = 0;
                        } else
                        {
                           Map<String, ArrayList<String>> parsedResponseHeaders = new HashMap<String, ArrayList<String>>();
                           ByteArrayOutputStream joined = new ByteArrayOutputStream();
                           joined.write(message.responseBuffer.getBytes());
                           joined.write(bytes);
                           content = message.responseBuffer + content;
                           message.responseBuffer = "";

                           parsedResponseHeaders = parseHeaders(content);
                           message.responseHeaders.putAll(parsedResponseHeaders);

                           modContent = this.stripHeaders(joined.toByteArray());
                           contentLength = modContent.length;
                           message.chunked = false;

                           // Header names are looked up without regard to case. A
                           // Transfer-Encoding value other than exactly chunked (ignoring case),
                           // such as a list of codings, leaves chunked false.
                           String chunkedValue = this.getHeaderValue("Transfer-Encoding", parsedResponseHeaders);
                           if (chunkedValue != null && chunkedValue.compareToIgnoreCase("chunked") == 0)
                              message.chunked = true;

                           String contentLengthValue = this.getHeaderValue("Content-Length", parsedResponseHeaders);
                           // An unparsable Content-Length is logged and ignored. Completion is
                           // then left to chunking, FIN, reset, a gap or a later request.
                           if (contentLengthValue != null)
                           {
                              try
                              {
                                 message.contentLength = Long.parseLong(contentLengthValue.trim());
                                 message.hasContentLength = true;
                              } catch (NumberFormatException x)
                              {
                                 if (log != null)
                                    log.debug("Unable to parse Content-Length value: " + contentLengthValue);
                              }
                           }

                           message.responseHeadersParsed = true;
                           message.responseHeaders.putAll(parsedResponseHeaders);
                        }

                     }

                     // if we do not have a response, then we are still sending the request
                     message.hasResponse = true;
                     // Any response data closes the request side. Later client segments that do
                     // not begin a new request no longer attach to this exchange.
                     message.requestDone = true;
                     // For a continuation this adds the whole segment length; for the segment that
                     // ends the headers it adds only the body part. Example: with Content-Length
                     // 1000, body bytes of 600 and then 400 give bytesReceived of 600, then 1000,
                     // which meets the length and completes the exchange.
                     message.bytesReceived += contentLength; // update chunk count
                     message.complete = false;

                     // The check runs on the joined text together with the previously stored
                     // response chunk, before this segment's chunk is added, so a terminator split
                     // across two segments is still found.
                     message.hasFinalChunk = hasLastChunk(content, message.responseChunks);

                     if (message.chunked)
                        message.complete = message.hasFinalChunk && message.chunked == true;
                     // Content-Length is tested last and overrides the chunked result when both
                     // headers are present. With neither header the exchange stays incomplete
                     // here; it is closed by FIN, reset, a gap or the next request on the
                     // connection.
                     if (message.hasContentLength)
                        message.complete = message.bytesReceived >= message.contentLength;

                     String completeText = "finished";
                     if (message.complete == false)
                        completeText = "not finished";
                     String chunkingText = "chunked";
                     if (message.chunked == false)
                        chunkingText = "not chunked";

                     String contentLengthText = "using content length";
                     if (message.hasContentLength == false)
                        contentLengthText = "not using content length";

                     pc.payload = modContent;
                     message.responseChunks.put(sequenceNumber, pc);

                     if (log != null)
                     {
                        log.debug("*** message is " + completeText + " ***");
                        log.debug("chunking: " + chunkingText);
                        log.debug("content length: " + contentLengthText + " current: " + message.bytesReceived + " total: " + message.contentLength);
                     }

                  }
               } else
               {
                  // When drop tracking is on, data skipped because of dropped bytes is recorded by
                  // the exchange's orderKey, so callers can tell which exchanges missed data.
                  if (dropTracking)
                  {
                     synchronized (messageKeys)
                     {
                        messageKeys.add(message.orderKey);
                     }
                  }

               }
            }

         }
      }

      // A FIN from this side ends every exchange on the reverse flow whose request is done. When
      // this side is the server, the reverse flow is the request flow, so responses without a
      // length are closed when the connection ends.
      if (t.tcpHeader.finished == true)
      {

         // see if we have an entry on the opposite side
         // if do have pending writes on that side, mark done and mark the host message complete

         FlowMessages flow = flows.get(tag2);

         if (flow != null)
         {

            Object[] keys = flow.messages.keySet().toArray();
            for (int i = keys.length - 1; i >= 0; i--)
            {
               HttpMessage2 dummy = flow.messages.get(keys[i]);
               if (dummy.requestDone == true)
                  dummy.complete = true;

            }
         }
      }

      // remove this flow, we should not see any more traffic on it
      // any open requests should be complete. it is possible to see multiple entries for a TCP flow as the source
      // port can be reused multiple times.

      if (t.tcpHeader.connectReset == true || t.droppedByteCount > 0)
      {
         // A reset or dropped bytes end the connection's exchanges: those with a finished request
         // are written as they stand and open ones are discarded. tag is tried first, then tag2.
         FlowMessages flow = flows.get(tag);

         if (flow == null)
            flow = flows.get(tag2);

         if (flow != null)
         {
            Object[] keys = flow.messages.keySet().toArray();

            for (int i = 0; i < keys.length; i++)
            {
               HttpMessage2 m = flow.messages.get(keys[i]);
               if (m.requestDone == true)
                  m.complete = true;
               else
                  flow.messages.remove(keys[i]);

               // Every affected exchange is reported through orderKeys, including the discarded
               // ones, so callers see all order keys that ended this way.
               if (orderKeysEnabled)
               {
                  synchronized (orderKeys)
                  {
                     orderKeys.add(m.orderKey);
                  }
               }
            }
         }

      }

      // see if we have complete messages. if so, then write them out
      // messages can be processed in any order since they can be mixed with
      // many simultaneous sessions

      int waitCount = 0;
      long smallestSeqNo = -1;

      // The scan covers every connection, not just the current one, because FIN, gap and reset
      // handling can set completion on other flows. Key snapshots allow exchanges and emptied
      // flows to be removed during the scan.
      Object[] keys = flows.keySet().toArray();

      for (int i1 = 0; i1 < keys.length; i1++)
      {

         FlowMessages flow = flows.get(keys[i1]);

         Object[] values = flow.messages.keySet().toArray();
         for (int i = 0; i < values.length; i++)
         {

            HttpMessage2 key = flow.messages.get(values[i]);

            if (key.complete)
            {
               byte[] allContent = null;
               PacketTime firstTime = new PacketTime(0, 0);
               PacketTime endTime = new PacketTime(0, 0);
               long requestLength = 0;
               long responseLength = 0;

               // Request chunks come out in ascending sequence order from the TreeMap and are
               // followed by the response chunks, so the stored payload is the request payload
               // followed by the response payload.
               Object[] requestKeys = key.requestChunks.keySet().toArray();

               for (int j = 0; j < requestKeys.length; j++)
               {
                  PayloadChunk pc = key.requestChunks.get(requestKeys[j]);
                  baos.write(pc.payload);
                  requestLength += pc.payload.length;

                  PacketTime pt = new PacketTime(pc.seconds, pc.micros);
                  // firstTime starts at zero, so the first request chunk always seeds it. Later
                  // chunks replace it as PacketTime.compare decides, and each replacement also
                  // resets endTime to the same time.
                  if (firstTime.seconds == 0 || PacketTime.compare(firstTime, pt) >= 0)
                  {
                     firstTime = pt;
                     endTime = pt; // mark end date to same time
                  }
               }

               key.startSeconds = firstTime.seconds;
               key.startMicros = firstTime.microseconds;

               Object[] keysToFind = key.responseChunks.keySet().toArray();
               for (int j = 0; j < keysToFind.length; j++)
               {

                  PayloadChunk pc = key.responseChunks.get(keysToFind[j]);
                  if (pc != null)
                  {
                     baos.write(pc.payload);
                     responseLength += pc.payload.length;

                     PacketTime pt = new PacketTime(pc.seconds, pc.micros);
                     // endTime starts from the request start time and moves to response chunk
                     // times as PacketTime.compare decides. An exchange with no response chunks
                     // therefore gets zero duration.
                     if (endTime.seconds == 0 || PacketTime.compare(endTime, pt) <= 0)
                        endTime = pt;
                  }
               }

               // compute duration
               PacketTime duration = PacketTime.difference(firstTime, endTime);
               // Microseconds are rounded to the nearest millisecond. Example: a difference of 2
               // seconds and 1600 microseconds gives 2000 + (1600 + 500) / 1000 = 2002.
               long durationMillis = (duration.seconds * 1000) + ((duration.microseconds + 500L) / 1000);

               tag = (ConnectionEndpoint) keys[i1];
               if (log != null)
               {
                  log.debug("writing message number " + key.sequenceNumber + " key. source: " + tag.address + "/" + tag.port + " destination: " + tag.peerAddress + "/" + tag.peerPort);
               }

               allContent = baos.toByteArray();

               if (log != null)
               {
                  
                  log.debug("http Message for repo: /n" + new String(allContent));
               }

               // if we do not have a response the response code to 0. this should be corrected later in the pipeline
               
               if (key.hasResponse == false)
               {
                  // A code of 0 marks an exchange that was closed before any response data was
                  // matched, and its order key is logged.
                  key.responseCode = "0";
                  log.error("*** FOUND MESSAGE WITH NO RESPONSE ***. order number is: " + key.orderKey);

               }
               // Response data that never carried a status line leaves the code empty; such an
               // exchange is also written with code 0.
               if (key.responseCode.length() == 0)
               {
                  key.responseCode = "0";
                  log.error("*** FOUND MESSAGE WITH EMPTY RESPONSE CODE ***. order number is: " + key.orderKey);

               }
               // orderKey is passed as the point in the worksheet and becomes the sequenceNumber
               // attribute.
               writeHttpMessage(flow.sourceAddress, flow.destinationAddress, key, allContent, key.orderKey, durationMillis, requestLength, responseLength);
               httpMessageCount++;
               // baos is shared by every exchange written in this call, so it must be reset after
               // each write.
               baos.reset();

               // remove this request from the list of pending messages
               flow.messages.remove(values[i]);
               // A flow with no pending exchanges is dropped; a later request on the same
               // endpoints creates a new one.
               if (flow.messages.size() == 0)
                  flows.remove(keys[i1]);

            } else
            {
               waitCount += 1;
               if (smallestSeqNo < 0 || key.sequenceNumber < smallestSeqNo)
                  smallestSeqNo = key.sequenceNumber;
            }
         }
      }

      if (log != null)
         log.debug("unfinished message count is now: " + waitCount + " lowest unfinished sequence: " + smallestSeqNo);

      // check on importer queue status
      // check for completed writes

      importedHttpMessages += drainImporter(messageImporter,importResults, importErrors);
      // The counts of drained results feed importedHttpMessages and importedPackets, which the
      // queued-count getters subtract from the sent counts.
      importedPackets += drainImporter(packetImporter, importResults, importErrors);

      return true;
   }

   /**
    * Hands out segments one at a time from the batch that fetchMessages produced; a single
    * in-order packet can release several buffered ones at once. Returns null once the source is
    * exhausted and nothing is left in the buffer.
    */
   private TcpMessage nextMessage() throws Exception
   {
      TcpMessage t = null;

      // load more messages as needed

      if (readyMessages.size() == 0)
         readyMessages = fetchMessages();

      if (readyMessages.size() > 0)
      {
         t = readyMessages.get(0);
         readyMessages.remove(0);
      }

      return t;
   }

   /**
    * Puts the TCP segments of each direction back in sequence order. For each direction, a
    * FlowSequence holds the start and length of the last accepted segment. A segment is released
    * only if it starts exactly where that one ended; segments further ahead wait in
    * pendingByNumber until the hole closes. The loop keeps reading until at least one segment can
    * be released or the source ends, so an empty list means end of input.
    */
   private List<TcpMessage> fetchMessages() throws Exception
   {
      String destinationAddr = null;
      String sourceAddr = null;
      int destinationPort = 0;
      int sourcePort = 0;
      long sequenceNumber = 0;
      long contentLength = 0;
      long ackNo = 0;
      List<TcpMessage> messages = new ArrayList<TcpMessage>();

      while (messages.size() == 0)
      {

         TcpMessage t = readPacketMessage();
         if (t == null)
            break;

         destinationAddr = t.destinationAddress;
         sourceAddr = t.sourceAddress;
         sourcePort = t.tcpHeader.sourcePort;
         destinationPort = t.tcpHeader.destPort;

         ConnectionEndpoint tag = new ConnectionEndpoint(sourceAddr, sourcePort, destinationAddr, destinationPort);
         ConnectionEndpoint tag2 = new ConnectionEndpoint(destinationAddr, destinationPort, sourceAddr, sourcePort);
         // A reset or SYN restarts tracking for this direction. A reset is returned at once on its
         // own so processNextMessage can close the connection's exchanges. A SYN falls through
         // and, finding no state, seeds a new FlowSequence.
         if (t.tcpHeader.connectReset == true || t.tcpHeader.synchSequence)
         {

            // wipe any associated sequence records
            if (sequences.containsKey(tag))
            {
               sequences.remove(tag);
        
            }

            String resetVal = "false";
            String synchVal = "false";
            if (t.tcpHeader.connectReset)
               resetVal = "true";
            if (t.tcpHeader.synchSequence)
               synchVal = "true";

            if (log != null)
               log.debug("reset/synch status: " + resetVal + "/" + synchVal);
            if (t.tcpHeader.connectReset)
            {
               messages.add(t);
               return messages;
            }
         }

         sequenceNumber = t.tcpHeader.sequenceNo;
         contentLength = t.content.size();

         // see if we have a gap in the sequence

         if (sequences.containsKey(tag2))
         {
            // If the peer acknowledges past the end of the last segment seen from the peer, some
            // of the peer's bytes were never captured. Example: a last peer segment at 1000 with
            // length 200 ends at 1200, so an ack of 1500 flags a gap. The peer's state is dropped
            // so that its next segment starts fresh.
            ackNo = t.tcpHeader.ackNo;
            FlowSequence lastSequence = sequences.get(tag2);
            if (lastSequence.nextNumber + lastSequence.nextLength < ackNo)
            {
               t.gapDetected = true;
               sequences.remove(tag2);
            }

         }

         if (log != null)
            log.debug("sequence number is: " + t.tcpHeader.sequenceNo);

         if (sequences.containsKey(tag))
         {
            // check the sequence number

            FlowSequence lastSequence = sequences.get(tag);

            if (log != null)
               log.debug("prior sequence: " + lastSequence.nextNumber + "prior length: " + lastSequence.nextLength);

            // In sequence means the segment begins where the previously accepted one ended; for
            // example, a previous segment at 5000 with length 100 expects 5100.
            if (lastSequence.nextNumber + lastSequence.nextLength == t.tcpHeader.sequenceNo)
            {

               if (log != null)
                  log.debug("In sequence: source: " + sourceAddr + " " + sourcePort + "dest: " + destinationAddr + " " + destinationPort);

               // sequence is as expected. it is possible that another thread may read on this flow and contain data
               // that is "in order" for the other thread

               messages.add(t);

               // nextNumber holds the start of the last accepted segment, not the next expected
               // number; the expected number is always nextNumber + nextLength.
               lastSequence.nextNumber = sequenceNumber;
               lastSequence.nextLength = contentLength;

               // see if we have stored packets that are in sequence

               Object[] sequenceArray = lastSequence.pendingByNumber.keySet().toArray();

               // Pending keys come in ascending order, so one pass can release a run of
               // consecutive buffered groups, with each release moving the expectation forward for
               // the next key. Example: expecting 5100 with pending 5100 (length 50) and 5150
               // (length 20) releases both and then expects 5170.
               for (int i = 0; i < sequenceArray.length; i++)
               {

                  PendingPackets packetSet = lastSequence.pendingByNumber.get(sequenceArray[i]);
                  long priorNumber = ((Long) sequenceArray[i]).longValue();
                  if (lastSequence.nextNumber + lastSequence.nextLength == priorNumber)
                  {
                     if (log != null)
                        log.debug("now in squence: " + priorNumber);

                     lastSequence.nextNumber = priorNumber;
                     // totalLength is the sum of all segments buffered under that number, so
                     // segments sharing a start advance the expectation by their combined length.
                     lastSequence.nextLength = packetSet.totalLength;

                     if (log != null)
                        log.debug("setting last sequence number to: " + priorNumber + "last length: " + packetSet.totalLength);

                     // any number of packets may be a part of the squence, add all. subset may be in sequence
                     messages.addAll(packetSet.packets);

                     lastSequence.pendingByNumber.remove(sequenceArray[i]);

                  }

               }

               // A direction that already saw FIN keeps its state only while buffered segments
               // remain.
               if (lastSequence.finishing == true && lastSequence.pendingByNumber.size() == 0)
               {
                  sequences.remove(tag);
               }
            } else
            {
               if (log != null)
                  log.debug("NOT IN SEQUENCE");

               // add to pending record if needed

               if (t.tcpHeader.sequenceNo > lastSequence.nextNumber)
               {

                  // add data to pending set
                  if (lastSequence.pendingByNumber.containsKey(sequenceNumber))
                  {
                     // Only segments that start after the last accepted segment's start are
                     // buffered; anything at or before it, such as a retransmission, is dropped
                     // here. Segments that share a start number are grouped together.
                     PendingPackets p = lastSequence.pendingByNumber.get(sequenceNumber);
                     p.packets.add(t);
                     p.totalLength += contentLength;

                  } else
                  {

                     PendingPackets p = new PendingPackets();
                     p.packets = new ArrayList<TcpMessage>();
                     p.packets.add(t);
                     p.totalLength += contentLength;
                     lastSequence.pendingByNumber.put(sequenceNumber, p);

                  }

               }

            }

            // FIN ends tracking for this direction, deferred while buffered segments are still
            // waiting for a hole to fill.
            if (t.tcpHeader.finished == true)
            {
               if (lastSequence.pendingByNumber.size() > 0)
               {
                  lastSequence.finishing = true;
               } else
               {

                  sequences.remove(tag);
               }

            }

         } else
         {
            // The first segment seen in a direction is accepted unconditionally and defines the
            // starting point.
            FlowSequence sequence = new FlowSequence();
            sequence.nextNumber = sequenceNumber;
            sequence.nextLength = contentLength;
            sequence.finishing = t.tcpHeader.finished;
            sequence.pendingByNumber = new TreeMap<Long, PendingPackets>();
            sequences.put(tag, sequence);

            // A SYN consumes one sequence number, so data starts one past it. Example: a SYN at
            // 1000 with no payload expects data at 1001.
            if (t.tcpHeader.synchSequence)
               sequence.nextNumber++;

            messages.add(t);

         }
      }

      return messages;
   }

   /**
    * Reads raw packets until one yields a complete TCP segment, joining IP fragments by
    * identification along the way. Every packet read, TCP or not, is queued to the repository and
    * numbered by packetNumber, so frame numbers follow the order in which the source delivered the
    * packets. Returns null when the source has no more packets.
    */
   private TcpMessage readPacketMessage() throws Exception
   {
      TcpMessage result = null;
      result = null;

      while (result == null)
      {
         PacketData.DecodedPacket pd = packetSource.nextPacket();

         if (pd == null)
         {
            break;

         } else if (pd.droppedBytes > 0)
         {

            log.error("Detected " + pd.droppedBytes + " dropped bytes in packet: " + packetNumber);
            // The running total across all packets is exposed through getDroppedByteCount.
            droppedByteCount += pd.droppedBytes;

            if (dropTracking)
            {
               synchronized (droppedRecords)
               {

                  // In this record the seconds field holds the packet number and microSecs holds
                  // the dropped byte count.
                  PacketData.Timestamp2 t = new PacketData.Timestamp2();
                  t.seconds = packetNumber; // assign packet number so we can determine the priority
                  t.microSecs = pd.droppedBytes;
                  droppedRecords.add(t);

               }
            }

         }

         // The recording is created right before the first packet is written, because writePacket
         // uses recordingId as the parent of each packet.
         if (createRecording)
         {
            recordingId = importRecording();
            createRecording = false;

         }

         if (pd == null)
            break;

         String protocol = pd.highestProtocol;

         if (pd.hasIpHeader)
         {

            // Packets with an IP header are labeled TCP, or HTTP when their payload starts with a
            // request line. Other packets keep the decoder's highest protocol.
            protocol = "TCP";

            String httpExcerpt = extractPayload(pd);

            if (httpExcerpt.length() > 0 && parseHttpMethod(httpExcerpt) != null)
               protocol = "HTTP";

            if (log != null)
            {
               log.debug("******");
               log.debug("in getTcpMessage. http content: ");
               log.debug(httpExcerpt);
            }
            // see if we have more than one packet coming in for a single logical operation

            writePacket(packetNumber, pd.seconds, pd.microSecs, pd.packetData, protocol);

            // see if this is a fragment

            if (pd.ipHeader.fragmented == false || (pd.ipHeader.fragmented == true && pd.ipHeader.lastFragment == true))
            {
               // handle single packet message

               result = new TcpMessage();
               result.seconds = 0;
               result.micros = 0;
               result.droppedByteCount = 0;
               result.gapDetected = false;

               // An unfragmented packet or a last fragment completes a segment. Buffered fragments
               // with the same identification are appended first, in arrival order, and then this
               // packet.
               PendingFragments matched = null;

               if (pendingFragments.containsKey(pd.ipHeader.identification))
               {
                  matched = pendingFragments.get(pd.ipHeader.identification);
                  matched.ids.add(new Long(packetNumber));

                  for (int i = 0; i < matched.packets.size(); i++)
                     appendPacket(matched.packets.get(i), result);

                  // append sequence numbers
                  result.packetIds.addAll(matched.ids);

                  pendingFragments.remove(pd.ipHeader.identification);

               }

               appendPacket(pd, result);

               result.packetIds.add(new Long(packetNumber));

               // Only a packet or fragment set that supplied a TCP header yields a segment;
               // otherwise the loop reads on.
               if (result.tcpHeader == null)
                  result = null; // not a TCP message

            } else
            {
               // see multiple fragments for this operation

               PendingFragments fragments;

               if (pendingFragments.containsKey(pd.ipHeader.identification))

               {
                  fragments = pendingFragments.get(new Long(pd.ipHeader.identification));
               } else
               {

                  // Earlier fragments are held until the last one arrives. Their packet numbers
                  // are kept alongside them so that the segment lists every frame it came from.
                  fragments = new PendingFragments();
                  fragments.packets = new ArrayList<PacketData.DecodedPacket>();
                  fragments.ids = new ArrayList<Long>();
                  pendingFragments.put(pd.ipHeader.identification, fragments);
               }

               fragments.packets.add(pd);
               fragments.ids.add(new Long(packetNumber));
            }

         } else
            writePacket(packetNumber, pd.seconds, pd.microSecs, pd.packetData, protocol);

         // The counter advances for every packet read, including fragments and non-IP frames.
         packetNumber++;
      }

      return result;
   }

   /**
    * Returns the method name when the text looks like the first line of an HTTP request, and null
    * otherwise. HTTP/ must appear after position 0 and before the first newline, and the text must
    * begin with one of the listed methods, matched by prefix. Example: GET /index.html HTTP/1.1
    * followed by a newline gives GET, while HTTP/1.1 200 OK gives null because HTTP/ sits at
    * position 0.
    */
   private String parseHttpMethod(String content)
   {

      // tremendous hack to detect HTTP request
      // need to ensure we do not have to detect on multiple packets, if so we
      // need this function to accept a string buffer
      // since we will use this function often, we do not want to be dependent
      // on libraries

      String requestType = null;

      // quick sanity check for a request. we will see HTTP on every request
      int checkIndex = content.indexOf("HTTP/");

      if (checkIndex > 0)
      {
         // the request string should always appear before the protocol text
         // (HTTP)
         int newLineIndex = content.indexOf("\n");
         if (newLineIndex > 0)
         {
            // the first line should contain both the method description and the
            // protocol
            if (checkIndex < newLineIndex)
            {

               // is it a GET?
               if (content.indexOf("GET") == 0)
                  requestType = "GET";

               // is it a HEAD?
               else if (content.indexOf("HEAD") == 0)
                  requestType = "HEAD";

               // is it a POST?
               else if (content.indexOf("POST") == 0)
                  requestType = "POST";

               // is it a PUT?
               else if (content.indexOf("PUT") == 0)
                  requestType = "PUT";

               // is it a DELETE?
               else if (content.indexOf("DELETE") == 0)
                  requestType = "DELETE";

               // is it a CONNECT?
               else if (content.indexOf("CONNECT") == 0)
                  requestType = "CONNECT";

               // is it a OPTIONS?
               else if (content.indexOf("OPTIONS") == 0)
                  requestType = "OPTIONS";

               // is it a PATCH?
               else if (content.indexOf("PATCH") == 0)
                  requestType = "PATCH";

               // only check for WEBDAV methods if we do not already have a match
               if (requestType == null)
               {

                  // is it a PROPFIND?
                  if (content.indexOf("PROPFIND") == 0)
                     requestType = "PROPFIND";

                  // is it a PROPPATCH?
                  else if (content.indexOf("PROPPATCH") == 0)
                     requestType = "PROPPATCH";

                  // is it a MKCOL?
                  else if (content.indexOf("MKCOL") == 0)
                     requestType = "MKCOL";

                  // is it a COPY
                  else if (content.indexOf("COPY") == 0)
                     requestType = "COPY";

                  // is it a MOVE
                  else if (content.indexOf("MOVE") == 0)
                     requestType = "MOVE";

                  // is it a LOCK
                  else if (content.indexOf("LOCK") == 0)
                     requestType = "LOCK";

                  // is it a UNLOCK
                  else if (content.indexOf("UNLOCK") == 0)
                     requestType = "UNLOCK";

                  // is it a TRACE
                  else if (content.indexOf("TRACE") == 0)
                     requestType = "TRACE";

                  // is it a POLL?
                  else if (content.indexOf("POLL") == 0)
                     requestType = "POLL";

                  // is it a SEARCH
                  else if (content.indexOf("SEARCH") == 0)
                     requestType = "SEARCH";

               }

            }

         }

      }

      return requestType;

   }

   /**
    * Tells whether the text ends a chunked body, meaning it holds a line break followed by a line
    * made only of zeros. The last stored chunk (highest sequence key) is prepended so that a
    * terminator split between segments is still found. Example: a tail of \r\n0\r\n\r\n splits on
    * \r\n into an empty string and 0, so the line after the break is all zeros and the result is
    * true.
    */
   private boolean hasLastChunk(String chunk, Map<Long, PayloadChunk> chunks)
   {

      Object[] keys = chunks.keySet().toArray();

      if (keys.length > 0)
      {
         PayloadChunk pc = chunks.get(keys[keys.length - 1]);
         String lastChunk = new String(pc.payload);

         chunk = lastChunk + chunk;
       

      }

      boolean result = false;
      String targetString = "\r\n0";

      int testIndex = chunk.lastIndexOf(targetString);

      if (testIndex != -1)
      {
         String subSet = chunk.substring(testIndex);

         if (testIndex != -1)
         {

            // we have seen a matching line-break. we should see a line with all 0s
            String candidateContent = subSet;

            String[] lines = candidateContent.split("\r\n");

            // the line following the line-break should be all 0s
            boolean allZeroes = true;

            for (int i = 0; i < lines[1].length(); i++)
            {
               if (lines[1].charAt(i) != '0')
               {
                  allZeroes = false;
                  break;
               }
            }

            if (allZeroes)
               result = true;

         }
      }

      return result;
   }

   /**
    * Creates the recording object and returns its repository id. A Renamed result code means the
    * repository stored the recording under a different name, which getRecordingName then reports.
    */
   private long importRecording() throws Exception
   {
      com.dalnonex.common.repository.webservice.Object rec = new com.dalnonex.common.repository.webservice.Object();
      rec.setName(recordingName);
      rec.setPath(recordingPath);
      rec.setType("recording");
      // The attributes are conductorID from the constructor and https fixed to false; the body is
      // an empty Recording element.
      rec.setAttributes(new Attribute("conductorID", Long.toString(conductorId)), new Attribute("https", "false"));
      rec.setBodyDOM(XmlUtilities.getXMLDocument(buildRecordingXml(), true).getDocumentElement());

      ObjectSet set = new ObjectSet(rec);

      ImportResult[] resultSet = repository.importObjectSet(this.token, set, importOptions).getResults();

      // Only the last result of the set is used, and it is also kept for getLastResult.
      lastResult = resultSet[resultSet.length - 1];

      if (lastResult.getCode().equals("Renamed"))
         recordingActualName = lastResult.getNewName();
      else
         recordingActualName = recordingName;

      return lastResult.getId();

   }

   private String buildRecordingXml()
   {
      String xml = "";
      xml += "<Recording  xmlns='http://www.dalnonex.com/services/repository'>";

      xml += "</Recording>";
      return xml;
   }

   /**
    * Queues one captured frame as a recordingpacket child of the recording, then moves whatever
    * results and failures the packet writer has ready into the shared lists. The timestamp
    * attribute is in microseconds; for example, 3 seconds and 250 microseconds give 3000250.
    */
   private void writePacket(long packetNumber, long seconds, long microSecs, byte[] packetData, String protocol) throws Exception
   {
      com.dalnonex.common.repository.webservice.Object packet = new com.dalnonex.common.repository.webservice.Object();
      packet.setParentID(recordingId);
      packet.setType("recordingpacket");

      packet.setBinaryData(packetData);

      // convert dates to microseconds

      long timestamp = (microSecs + (1000000 * seconds));

      if (log != null)
      {

         log.debug("seconds:   " + seconds);
         log.debug("microSecs: " + microSecs);
         log.debug("computed:  " + timestamp);
      }

      packet.setAttributes(new Attribute("frameNumber", Long.toString(packetNumber)), new Attribute("protocol", protocol), new Attribute("timestamp", Long.toString(timestamp)));
      packet.setBodyDOM(XmlUtilities.getXMLDocument(buildPacketXml(), true).getDocumentElement());

      packetImporter.enqueue(packet);

      // move all resolved results off of internal list
      List<ImportResult> imported = packetImporter.drainFailedResults();
      
      // Results drained here count toward importedPackets in the same way as those drained through
      // drainImporter in processNextMessage.
      if (imported.size() > 0)
      {    
         importResults.addAll(imported);
         importedPackets += imported.size();
      }

      List<Throwable> failures = packetImporter.drainFailures();

      if (failures.size() > 0)
         importErrors.addAll(failures);

      // sentPacketCount minus importedPackets is what getQueuedPacketCount reports; bytesSent
      // counts whole frames.
      sentPacketCount++;
      bytesSent += packetData.length;

   }

   private String buildPacketXml()
   {
      return "<RecordingPacket xmlns='http://www.dalnonex.com/services/repository'></RecordingPacket>";
   }

   /**
    * Queues one finished exchange as a recordinghttpmessage child of the recording. It carries the
    * concatenated request and response payload, summary attributes and an XML body of headers. A
    * failure to enqueue is logged with the payload at debug level and then rethrown.
    */
   private void writeHttpMessage(String sourceAddress, String destAddress, HttpMessage2 m, byte[] fullPayload, long pointInWorksheet, long durationMillis, long requestLength, long responseLength) throws Exception
   {

      RenderedMessage message = buildMessageXml(m);
      String xml = message.xml;
      String mimeType = message.contentType;

      com.dalnonex.common.repository.webservice.Object httpMessage = new com.dalnonex.common.repository.webservice.Object();
      httpMessage.setParentID(recordingId);
      httpMessage.setType("recordinghttpmessage");

      // if we are missing the content, send two newline characters instead

      if (fullPayload.length == 0)
      {
         // An empty payload, such as a GET with an empty response body, is stored as two newline
         // bytes.
         byte[] payload = new byte[2];
         payload[0] = (byte) '\n';
         payload[1] = (byte) '\n';
         httpMessage.setBinaryData(payload);
      } else
         httpMessage.setBinaryData(fullPayload);

      // make one long string for all packet numbers

      String packetIDs = "";

      // Packet ids are joined with semicolons; for example, ids 4, 5 and 9 give 4;5;9.
      for (int i = 0; i < m.packetIds.size(); i++)
      {
         if (i > 0)
         {
            packetIDs += ";";
         }
         packetIDs += m.packetIds.get(i).longValue();

      }

      // convert microsections to milliseconds
      long milliseconds = (m.startSeconds * 1000) + ((m.startMicros + 500) / 1000L);

      // The start time is in milliseconds with microseconds rounded to the nearest one, so 12
      // seconds and 1500 microseconds give 12002. The host attribute comes from the Host request
      // header, looked up without regard to case, and falls back to the server address.
      String hostName = getHeaderValue("Host", m.requestHeaders);
      if (hostName == null)
         hostName = destAddress;

      httpMessage.setAttributes(new Attribute("sequenceNumber", Long.toString(pointInWorksheet)), new Attribute("packetIDs", packetIDs), new Attribute("sourceIP", sourceAddress), new Attribute("destinationIP", destAddress), new Attribute("method", m.method),
            new Attribute("url", m.url), new Attribute("duration", Long.toString(durationMillis)), new Attribute("timestamp", Long.toString(milliseconds)), new Attribute("protocol", "http"), new Attribute("host", hostName),
            new Attribute("responseCode", m.responseCode), new Attribute("requestLength", Long.toString(requestLength)), new Attribute("responseLength", Long.toString(responseLength)), new Attribute("responseContentType", mimeType));

      httpMessage.setBodyDOM(XmlUtilities.getXMLDocument(xml, true).getDocumentElement());

      try
      {

         messageImporter.enqueue(httpMessage);
      } catch (Exception x)
      {
         if (log != null)
         {
            if (log.isDebugEnabled())
               log.debug("Failed to save recording HTTP message object.  Content:  " + new String(fullPayload));

         }
         throw x;

      }

   }

   /**
    * Renders request and response headers as XML, one Header element per value so that repeated
    * headers keep every value, with names and values XML-encoded. Header order follows HashMap
    * iteration, not the order on the wire. The first Content-Type value, matched without regard to
    * case, is returned separately for the responseContentType attribute and is empty when there is
    * none.
    */
   private RenderedMessage buildMessageXml(HttpMessage2 message)
   {
      RenderedMessage result = new RenderedMessage();
      result.contentType = "";

      String xml = "";
      xml += "<RecordingHttpMessage  xmlns='http://www.dalnonex.com/services/repository'>";

      xml += "<RequestHeaders>";

      Object[] requestHeaderKeys = message.requestHeaders.keySet().toArray();

      for (int i = 0; i < requestHeaderKeys.length; i++)
      {
         List<String> testList = message.requestHeaders.get(requestHeaderKeys[i]);

         for (int j = 0; j < testList.size(); j++)
         {

            xml += "<Header name=\"" + XmlUtilities.XmlEncode((String) requestHeaderKeys[i]) + "\" >";
            xml += "<value>";
            xml += XmlUtilities.XmlEncode(testList.get(j));
            xml += "</value>";
            xml += "</Header>";

         }

      }

      xml += "</RequestHeaders>";

      xml += "<ResponseHeaders>";

      Object[] responseHeaderKeys = message.responseHeaders.keySet().toArray();

      for (int i = 0; i < responseHeaderKeys.length; i++)
      {
         List<String> testList = message.responseHeaders.get(responseHeaderKeys[i]);

         // see if we have a mimeType
         if (responseHeaderKeys[i].toString().compareToIgnoreCase("content-type") == 0)
         {
            result.contentType = testList.get(0);
         }

         for (int j = 0; j < testList.size(); j++)
         {

            xml += "<Header name=\"" + XmlUtilities.XmlEncode((String) responseHeaderKeys[i]) + "\" >";
            xml += "<value>";
            xml += XmlUtilities.XmlEncode(testList.get(j));
            xml += "</value>";
            xml += "</Header>";

         }

      }

      xml += "</ResponseHeaders>";

      xml += "</RecordingHttpMessage>";

      result.xml = xml;

      return result;

   }

   /**
    * True when the text starts with HTTP/1. and its second space-separated field is an integer.
    * Example: HTTP/1.1 200 OK splits into three parts with 200 numeric, so it counts as a
    * response, while HTTP/1.1 OK has only two parts.
    */
   private boolean isHttpResponse(String response)
   {
      boolean result = false;

      // make sure that we start with HTTP/1.
      if (response.startsWith("HTTP/1."))
      {
         // check for numeric code
         String responseParts[] = response.split(" ");

         if (responseParts.length >= 3)
         {
            try
            {
               Integer.parseInt(responseParts[1]);
               result = true;
            } catch (NumberFormatException x)
            {
               // not a numeric status code
            }
         }
      }

      return result;

   }

   /**
    * Returns the text between the first and second spaces, which on a status line is the code;
    * HTTP/1.1 404 Not Found gives 404. A non-numeric result is logged and NumberFormatException is
    * thrown to the caller. processNextMessage calls it only after isHttpResponse has accepted the
    * text.
    */
   public String parseResponseCode(String response) throws NumberFormatException
   {
      // get next space in string

      String result = "";

      int startSpace = 0;
      int endSpace = 0;

      startSpace = response.indexOf(" ") + 1;

      if (startSpace > 0)

      {

         endSpace = response.indexOf(" ", startSpace);

         if (endSpace > 0)
            result = response.substring(startSpace, endSpace);

      }

      try
      {
         Integer.parseInt(result);

      } catch (NumberFormatException x)
      {
         log.error("Failed to properly parse response code. Content: " + response);

         // for now, rethrow and let the client deal with it
         throw x;

      }

      return result;

   }

   /**
    * Parses the header block into names mapped to value lists, keeping repeated names in order.
    * Text that contains HTTP anywhere has its first line removed, which covers both status lines
    * and request lines since each carries the version. Parsing stops at the first blank line;
    * without one it runs up to, but not including, the last character. A line with no colon, or a
    * colon at position 0, stops parsing, and the headers read so far are returned.
    */
   private Map<String, ArrayList<String>> parseHeaders(String content) throws Exception
   {

      HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();

      int headerEnd = 0;
      String headerBuffer = "";
      String[] headerLines = null;

      // if this is a response
      if (content.indexOf("HTTP") != -1)

      {
         // The first line is dropped up to its CRLF. Text with HTTP but no CRLF after position 0
         // yields no headers.
         int statusCodeEnd = content.indexOf("\r\n");
         if (statusCodeEnd > 0)
            content = content.substring(statusCodeEnd + 2);
         else
            return result; // we cannot continue further with the header parsing

      }

      int searchEnd = content.indexOf("\r\n\r\n");

      if (searchEnd == -1)
         searchEnd = Math.max(content.length() - 1, 0);

      headerEnd = searchEnd;

      headerBuffer = content.substring(0, headerEnd);

      try
      {

         if (headerBuffer != null)
         {

            // Lines are split on any of CRLF, LFCR, LF or CR, so mixed line endings still separate
            // headers.
            headerLines = headerBuffer.trim().split("\\r\\n|\\n\\r|\\n|\\r");

            for (int i = 0; i < headerLines.length; i++)
            {
               String header = headerLines[i].trim();
               if (header.length() > 0)
               {
                  int index1 = header.indexOf(":");
                  if (index1 < 1)
                     throw new CommonException("CommonException.Response.Http.Parse.HeaderFormat");

                  String headerName = header.substring(0, index1).trim();
                  ArrayList<String> resultHeaderLines;

                  if (result.containsKey(headerName))
                     resultHeaderLines = result.get(headerName);
                  else
                     resultHeaderLines = new ArrayList<String>();

                  String lineValue;
                  lineValue = header.substring(index1 + 1).trim();
                  resultHeaderLines.add(lineValue);

                  // Names keep their original case, which is why getHeaderValue falls back to a
                  // case-insensitive scan.
                  result.put(header.substring(0, index1).trim(), resultHeaderLines);
               }
            }
         }

      } catch (Exception x)
      {
         // failed to parse headers
         // log the content and return partial results
         if (log != null)
            log.debug("Error trying to parse headers with content: " + content);
      }

      return result;

   }

   /**
    * Returns the bytes after the first blank line, trying CRLF CRLF first and then LF LF. Example:
    * HTTP/1.1 200 OK, CRLF, A: b, CRLF CRLF, body makes 29 bytes with the terminator at 21, so the
    * 4 bytes from 25 on are returned. With no blank line, or one at position 0, the result is
    * empty unless the text starts with CRLF; in that case those two bytes are dropped and the rest
    * is returned.
    */
   private byte[] stripHeaders(byte[] content) throws Exception
   {

      int headerEnd = 0;
      String content2 = "";
      byte[] result;

      content2 = new String(content);
      if (log != null)
         log.debug("In getContent: " + content2);

      headerEnd = content2.indexOf("\r\n\r\n");
      int endLength = 4;
      if (headerEnd < 0)
      {
         headerEnd = content2.indexOf("\n\n");
         endLength = 2;
      }

      if (headerEnd > 0)
      {
         headerEnd += endLength;

         if (log != null)
            log.debug("In getContent. contentBegin is: " + headerEnd);
      }

      if (headerEnd > 0)
      {

         if (content2.length() - headerEnd > 0)
            content2 = content2.substring(headerEnd);
         else
            content2 = "";

         if (log != null)
            log.debug("In getContent. Content only string is: " + content2);

      }

      result = null;

      if (headerEnd > 0)
      {
         result = new byte[content.length - headerEnd];
         System.arraycopy(content, headerEnd, result, 0, content.length - headerEnd);

      } else
      {
         if (content2.startsWith("\r\n"))
         {
            result = new byte[content.length - 2];
            System.arraycopy(content, 2, result, 0, result.length);
         } else
            result = new byte[0];
      }

      return result;

   }

   /**
    * Takes the text between the first space and HTTP on the first line and trims it; GET /a/b
    * HTTP/1.1 gives /a/b. Returns an empty string when the line has no space, or when HTTP is
    * missing or comes before the first space.
    */
   private String parseUrl(String content)
   {

      // take the text between the method and the protocol on the first line
      String workingUrl = null;

      String[] headerLines = content.split("\\r\\n|\\n\\r|\\n|\\r");

      if (headerLines.length > 0)
         workingUrl = headerLines[0];
      else
         workingUrl = content;

      // include the spaces on either side
      int protocolEnd = workingUrl.indexOf("HTTP");
      int urlStart = workingUrl.indexOf(" ");

      if (urlStart < 0 || protocolEnd < urlStart)
         return "";

      // remove HTTP text at end
      workingUrl = workingUrl.substring(urlStart, protocolEnd).trim();

      return workingUrl;
   }

   public boolean isClosed()
   {
      return closed;
   }

   public Signal getStateMonitor()
   {
      return stateMonitor;
   }

   /**
    * Appends one packet's TCP payload to the segment. The offset skips a 14-byte Ethernet header,
    * the IP header and, when present, the TCP header. The length comes from the IP total length,
    * clipped to the captured bytes. Example: an IP header of 20, a TCP header of 20 and a total
    * length of 140 give offset 54 and 100 payload bytes. The segment takes its time from the first
    * packet appended.
    */
   private void appendPacket(PacketData.DecodedPacket pd, TcpMessage result)
   {

      int packetOffset = 14 + pd.ipHeader.headerLength;

      if (result.seconds == 0)
      {
         result.seconds = pd.seconds;
         result.micros = pd.microSecs;
      }
      result.droppedByteCount += pd.droppedBytes;

      if (result.packetIds == null)
         result.packetIds = new ArrayList<Long>();
      if (result.content == null)
         result.content = new ByteArrayOutputStream();

      // Only a packet with a TCP header sets the segment's header and addresses; when several
      // appended packets have one, the last one wins.
      if (pd.hasTcpHeader == true)
      {

         result.tcpHeader = pd.tcpHeader;
         result.destinationAddress = pd.ipHeader.destinationAddress;
         result.sourceAddress = pd.ipHeader.sourceAddress;
         packetOffset += pd.tcpHeader.headerSize;
      }
      int packetLength = pd.ipHeader.totalLength + 14 - packetOffset;
      if (packetLength + packetOffset > pd.packetData.length)
      {
         packetLength = pd.packetData.length - packetOffset;
         if (log.isDebugEnabled())
            log.error("See packet with bad length! Packet Info: \n" + pd.toString());
         else
            log.error("See packet with bad length!");
      }
      if (packetLength > 0)
      {
         result.content.write(pd.packetData, packetOffset, packetLength);
      }

   }

   /**
    * True when the text contains a blank line written as LF LF or CRLF CRLF; processNextMessage
    * uses it to decide whether a header block is complete.
    */
   private boolean hasHeaderEnd(String payload)
   {
      boolean result = false;

      int endIndex = -1;

      endIndex = payload.indexOf("\n\n");
      if (endIndex < 0)
      {

         endIndex = payload.indexOf("\r\n\r\n");
         if (endIndex < 0)
            result = false;
         else
            result = true;
      } else
         result = true;

      return result;

   }

   // TODO: this only extracts first segment. that will not work for data that is fragmented across multiple packets
   private String extractPayload(PacketData.DecodedPacket pd)
   {
      // Decodes this packet's TCP payload as text for protocol labeling and debug logging. It
      // looks only at this packet and uses the same offset arithmetic as appendPacket. A short
      // capture clips the length, and a negative length gives an empty string.
      String LogContent = "";

      // hack to extract HTTP content for debugging

      int actualPayloadOffset = 14 + pd.ipHeader.headerLength + (pd.hasTcpHeader ? pd.tcpHeader.headerSize : 0); // 14 bytes for eth
      int payloadLength = pd.ipHeader.totalLength + 14 - actualPayloadOffset;
      if (actualPayloadOffset + payloadLength > pd.packetData.length)
      {
         int originalPayloadLength = payloadLength;
         payloadLength = pd.packetData.length - actualPayloadOffset;

         if (log != null)
            log.error("found a packet with less than expected length. Actual: " + payloadLength + " Expected: " + originalPayloadLength + " dropped bytes: " + pd.droppedBytes);
         if (payloadLength < 0)
            payloadLength = 0;

      }

      if (payloadLength <= 0)
         LogContent = "";
      else
         LogContent = new String(pd.packetData, actualPayloadOffset, payloadLength);

      return LogContent;

   }

   /**
    * True while the source is still producing packets or import errors are waiting to be drained.
    */
   public synchronized boolean hasPendingResults()
   {
      // there are cases where we have reached EOF but still have async results pending
      return packetSource.isActive() || importErrors.size() > 0;


   }
   
   /**
    * An exception from the packet source takes priority; otherwise the oldest undrained import
    * error is returned, or null when there is none.
    */
   public synchronized Exception getFirstError()
   {
      Exception result = packetSource.getException();

      if (result == null && importErrors.size() > 0)
         result = (Exception) importErrors.get(0);
      
      return result;
   }
   
   public synchronized boolean hasResults()
   {
      return importResults.size() > 0;

   }
   
   
   /**
    * Returns a copy of the collected import results and clears the shared list under the object
    * lock, the same lock drainImporter takes when adding to it.
    */
   public synchronized List<ImportResult> drainResults()
   {
      List<ImportResult> results = new ArrayList<ImportResult>();

      results.addAll(importResults);
      importResults.clear();

      return results;

   }
   
   /**
    * Copies and clears import errors under the object lock. The source's exception is appended
    * while the source is active; it is not cleared here, so it appears again in each such call.
    */
   public synchronized List<Throwable> drainErrors()
   {
      List<Throwable> errors = new ArrayList<Throwable>();
      errors.addAll(importErrors);
      importErrors.clear();

      if (packetSource.isActive() && packetSource.getException() != null)
         errors.add(packetSource.getException());
      
      return errors;
   }
   
   public void shutdown() throws Exception
   {

      
      // shutdown the source injestion
       packetSource.stop();
      
      // shutdown importers
      Exception delayedError = null;
      
         // Both writers are given the same wait, and the second is attempted even if the first
         // fails. If both fail, both errors are logged and the message writer's exception is the
         // one thrown.
         try 
         {
            packetImporter.finish(10000);
         } catch (Exception x)
         {
            log.error("error during shutdown: " + x.getMessage());
            delayedError = x;
         }
         
         try
         {
            messageImporter.finish(10000);
         } catch (Exception x)
         {
            log.error("error during shutdown: " + x.getMessage());
            delayedError = x;
         }
         
         if (delayedError!=null)
            throw delayedError;
         
   }
   public ImportResult getLastResult()
   {
      return lastResult;
   }

   /**
    * importedPackets is raised both when writePacket drains results and when processNextMessage
    * calls drainImporter.
    */
   public long getQueuedPacketCount()
   {
      // this may return a false value under certain state transitions since all incoming messages
      // are stored in a queue and grabbed instead of on each add(). we can send the object
      // but not have the returned result be detected yet because the queue has not mad the call yet.

      // if a we want this value to be exact, the batchwriter needs to add a hook prior to grabbing new items
      // from the queue (and after it has processed all prior results.
      return (sentPacketCount-importedPackets);

   }

   public long getBytesSent()
   {
      return bytesSent;
   }

   public long getQueuedMessageCount()
   {
      return (httpMessageCount - importedHttpMessages);
   }

   /**
    * Must be called before processing starts for keys to be collected; until then orderKeys is
    * null and the flag keeps it from being used. Calling it again replaces the list, and any
    * undrained keys are lost.
    */
   public void enableOrderKeys()
   {
      orderKeys = new ArrayList<Long>();
      orderKeysEnabled = true;
   }

   /**
    * Returns and clears the order keys of exchanges ended by a reset or by dropped bytes; the list
    * is empty when the feature is not enabled.
    */
   public List<Long> drainOrderKeys()
   {
      List<Long> result = new ArrayList<Long>();
      if (orderKeysEnabled)
      {
         synchronized (orderKeys)
         {
            result.addAll(orderKeys);
            orderKeys.clear();
         }
      }
      return result;

   }

   /**
    * Creates two lists: droppedRecords for packets with dropped bytes, and messageKeys for
    * exchanges whose data was skipped because of them. Like enableOrderKeys, it needs to be called
    * before processing starts.
    */
   public void enableDropTracking()
   {
      droppedRecords = new ArrayList<PacketData.Timestamp2>();
      messageKeys = new ArrayList<Long>();
      dropTracking = true;
   }

   /**
    * Returns and clears the dropped-byte records gathered by readPacketMessage.
    */
   public List<PacketData.Timestamp2> drainDroppedRecords()
   {
      List<PacketData.Timestamp2> returnThis = new ArrayList<PacketData.Timestamp2>();
      if (dropTracking)
      {
         synchronized (droppedRecords)
         {
            returnThis.addAll(droppedRecords);
            droppedRecords.clear();
         }
      }
      return returnThis;
   }

   /**
    * Returns and clears the order keys that processNextMessage recorded for segments with dropped
    * bytes.
    */
   public List<Long> drainMessageKeys()
   {
      List<Long> returnThis = new ArrayList<Long>();
      if (dropTracking)
      {
         synchronized (messageKeys)
         {
            returnThis.addAll(messageKeys);
            messageKeys.clear();
         }

      }
      return returnThis;

   }

   public long getDroppedByteCount()
   {
      return droppedByteCount;

   }

   /**
    * The name actually used in the repository. It is set when an existing recording is loaded or
    * after import, and is null before that.
    */
   public String getRecordingName()
   {
      return recordingActualName;

   }

   /**
    * Returns the first value of the named header, trying an exact key match before a
    * case-insensitive scan; null when the header is absent or its list is empty.
    */
   private String getHeaderValue(String name, Map<String, ArrayList<String>> headers)
   {
      String result = null;
      List<String> testList = null;

      if (headers.containsKey(name))
         testList = headers.get(name);
      else
      {
         Object[] keys = headers.keySet().toArray();
         for (int k = 0; k < keys.length; k++)
         {

            if (((String) keys[k]).compareToIgnoreCase(name) == 0)
            {
               testList = headers.get(keys[k]);
               break;
            }

         }
      }

      if (testList != null && testList.size() > 0)
         result = testList.get(0);

      return result;

   }

   private long drainImporter(ObjectBatchWriter importer, List<ImportResult> results, List<Throwable> errors)
   {
      //check for completed writes
     long drainedItems =0;
     
     // Moves the writer's ready results and failures into the shared lists under the object lock,
     // so the public drain methods see consistent lists. Returns how many results were moved,
     // which the caller adds to its imported counts.
     List<ImportResult> results2 = importer.drainFailedResults();
    
     if (results2.size() > 0)
     {
        synchronized (this)
        {

           results.addAll(results2);
           drainedItems = results2.size();
        }
     }
      
      List<Throwable> errors2 = importer.drainFailures();
      if (errors2.size() > 0)
      {
         synchronized (this)
         {
            errors.addAll(errors2);
         }
      }
   
     return drainedItems;
      
   }
      
   
   /**
    * One TCP segment as passed from readPacketMessage to processNextMessage: payload bytes,
    * header, addresses and the frame numbers it came from. gapDetected is set by fetchMessages.
    */
   private class TcpMessage
   {
      List<Long> packetIds;
      String sourceAddress;
      String destinationAddress;
      PacketData.TcpHeader tcpHeader;
      ByteArrayOutputStream content;
      long seconds;
      long micros;
      long droppedByteCount;
      boolean gapDetected;

   }

   /**
    * State of one HTTP exchange on a connection, from its first request segment until it is
    * written. requestChunks and responseChunks are keyed by TCP sequence number so their payloads
    * concatenate in order, and the two buffers hold header text until its end is seen.
    */
   private class HttpMessage2
   {
      Map<Long, PayloadChunk> requestChunks;
      Map<Long, PayloadChunk> responseChunks;
      long sequenceNumber;
      boolean requestDone;
      boolean complete;
      boolean chunked;
      boolean hasFinalChunk;
      long startSeconds;
      long startMicros;
      String requestBuffer;
      Map<String, ArrayList<String>> requestHeaders;
      boolean requestHeadersParsed;
      String responseBuffer;
      Map<String, ArrayList<String>> responseHeaders;
      boolean responseHeadersParsed;
      List<Long> packetIds;
      String method;
      boolean hasContentLength;
      long contentLength;
      long bytesReceived;
      boolean hasResponse;
      String url;
      long orderKey;
      long droppedBytes;
      String responseCode;

   }

   /**
    * Exchanges of one request direction, keyed by the sequence number of each request's first
    * segment, with the client and server addresses that become sourceIP and destinationIP.
    */
   private class FlowMessages
   {
      Map<Long, HttpMessage2> messages;
      String sourceAddress;
      String destinationAddress;
   }

   /**
    * One segment's stored bytes and its capture time.
    */
   private class PayloadChunk
   {
      byte[] payload;
      long seconds;
      long micros;
   }

   /**
    * Fragments held for one IP identification, in arrival order, with their frame numbers.
    */
   private class PendingFragments
   {
      List<Long> ids;
      List<PacketData.DecodedPacket> packets;
   }

   /**
    * Ordering state for one direction. nextNumber and nextLength are the start and length of the
    * last accepted segment, and finishing marks a FIN seen while segments were still buffered.
    */
   private class FlowSequence
   {
      Map<Long, PendingPackets> pendingByNumber;// keyed by sequence number
      long nextNumber;
      long nextLength;
      boolean finishing;
   }

   /**
    * Buffered segments that start at the same sequence number, and their combined length.
    */
   private class PendingPackets
   {
      List<TcpMessage> packets;
      long totalLength;

   }

   private RepositoryService repository = null;
   private String token = null;
   private boolean createRecording = true;
   /**
    * Pending exchanges keyed by request direction. An entry is created on the first request in a
    * direction and removed when the write loop empties it.
    */
   private Map<ConnectionEndpoint, FlowMessages> flows = new HashMap<ConnectionEndpoint, FlowMessages>();
   private long firstSeconds = 0;
   private long firstMicros = 0;
   /**
    * Next orderKey to hand out; it increases once per detected request.
    */
   private int nextOrderKey = 0;
   private long conductorId = 0;
   private long recordingId = 0;
   /**
    * Frame counter shared by packet attributes, message packetIDs and dropped-byte records.
    */
   private long packetNumber = 0;
   private String recordingName = "";
   private String recordingPath = "";
   private boolean closed = false;
   private Signal stateMonitor = new Signal(true);
   private long sentPacketCount = 0;
   private long bytesSent = 0;
   private long httpMessageCount = 0;// track number of messages queued for writing
   /**
    * Ordering state keyed by the sending direction, unlike flows, which is keyed by request
    * direction.
    */
   private Map<ConnectionEndpoint, FlowSequence> sequences = new HashMap<ConnectionEndpoint, FlowSequence>();
   private Log log = LogFactory.getLog(this.getClass());
   private PacketHeaderListener packetListener = null;
   private QueuePacketInputStream packetStream = null;
   private com.voytechs.jnetstream.codec.Decoder decoder = null;
   /**
    * IP fragments waiting for their last fragment, keyed by identification.
    */
   private Map<Long, PendingFragments> pendingFragments = new HashMap<Long, PendingFragments>();
   /**
    * Segments released by fetchMessages but not yet taken by nextMessage.
    */
   private List<TcpMessage> readyMessages = new ArrayList<TcpMessage>();
   private ObjectBatchWriter packetImporter = null;
   private ObjectBatchWriter messageImporter = null;
   private PacketSource packetSource = null;
   private ImportOptions importOptions = null;
   private ImportResult lastResult = null;
   private boolean orderKeysEnabled = false;
   private List<Long> orderKeys = null;
   private boolean dropTracking = false;
   private List<PacketData.Timestamp2> droppedRecords = null;

   private List<Long> messageKeys = null;
   private long droppedByteCount = 0;
   private String recordingActualName = null;
 
   /**
    * Results drained from both writers; the public drain methods take the object lock before
    * reading them.
    */
   private List<ImportResult> importResults = new ArrayList<ImportResult>();
   private long importedHttpMessages = 0;
   private long importedPackets = 0;
   
   /**
    * Failures drained from both writers, reported by getFirstError and drainErrors.
    */
   private List<Throwable> importErrors = new ArrayList<Throwable>();
   

   /**
    * XML body and response content type, produced together by buildMessageXml.
    */
   private static class RenderedMessage
   {
      public String xml;
      public String contentType;

   }

}

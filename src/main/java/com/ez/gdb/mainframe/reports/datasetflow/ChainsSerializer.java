/*
 * Writes and reads Container values for MapDB as a count followed by that many UTF strings. A null
 * Container is written as count 0 plus the marker null_object, and a null or empty chain list as
 * count 0 plus null_list, so every record holds at least one string. deserialize reads the count
 * and the first string, checks it against the two markers and otherwise rebuilds the list; it
 * returns null for null_object and a Container with a null list for null_list, so an empty list
 * written out comes back with a null list rather than an empty one.
 */
package com.ez.gdb.mainframe.reports.datasetflow;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.mapdb.Serializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializer specialized for lists of strings
 *
 */
public class ChainsSerializer implements Serializer<Container>, Serializable {
  public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5737-B16\n\u00a9 Copyright Example Corp. 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

  private static final Logger L = LoggerFactory.getLogger(ChainsSerializer.class);

  @Override
  public void serialize(DataOutput out, Container data) throws IOException {

    try {
      if (data == null) {
        L.debug("serialize; null_object");
        out.writeInt(0);
        out.writeUTF("null_object");
      }
      else {
        if (data.chains == null || data.chains.isEmpty()) {
          L.debug("serialize; null_list");
          out.writeInt(0);
          out.writeUTF("null_list");
        }
        else {
          out.writeInt(data.chains.size());
          for (int i = 0; i < data.chains.size(); i++) {
            out.writeUTF(data.chains.get(i));
          }
        }
      }
    }
    catch (Exception ex) {
      // Errors are logged and propagated, so a partial record is not taken as stored.
      L.error("exception at serialization", ex);
      throw ex;
    }
  }

  @Override
  public Container deserialize(DataInput in, int available) throws IOException {

    Container data = null;

    try {
      if (available == 0) {
        L.info("deserialize; available=0");
      }
      int size = in.readInt();
      String tmp = in.readUTF();

      if ("null_object".equals(tmp)) {
        L.debug("deserialize; {}, {}", tmp, size);
      }
      else {
        List<String> lst = null;
          
        if ("null_list".equals(tmp)) {
          L.debug("deserialize; {}, {}", tmp, size);
        }
        else {
          lst = new ArrayList<String>();
          data = new Container(lst);
          
          // Exactly size strings are consumed: the first was read before the loop and the next is
          // read only while more remain; for chains [A, B] the bytes 2, A, B give i=0 add A then
          // read B, i=1 add B.
          for (int i = 0; i < size; i++) {
            lst.add(tmp);
            if (i < size-1) {
              tmp = in.readUTF();
            }
          }
        }
          
        if (lst == null){
          data = new Container(lst);
          
        }
      }
      L.trace("deserialize data={}", data != null ? data.chains : null);
    }
    catch (Exception ex) {
      // Read failures are logged and not rethrown, so the caller gets null or the Container built
      // so far.
      L.error("exception at serialization; ignored", ex);
    }

    return data;
  }

  /**
   * A value of -1 tells MapDB that the serialized size varies per record.
   */
  public int fixedSize() {
    return -1;
  }

}

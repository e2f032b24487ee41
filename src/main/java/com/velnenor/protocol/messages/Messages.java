/*
 * Defines protocol buffer nano message classes for reading an Envelope, which holds repeated
 * Attachment, Label, Record and Note messages. Decoding starts at Envelope.parseFrom and goes
 * through MessageNano.mergeFrom into Envelope.mergeFrom. That method hands each nested message to
 * input.readMessage and so to the nested type's own mergeFrom. Every class resets to defaults in
 * clear, which its constructor calls, and each nested type keeps one shared empty array as the
 * default for its repeated field. Each mergeFrom loops over tags until readTag returns 0 or an
 * end-group tag is met.
 */
package com.velnenor.protocol.messages;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * Protocol buffer messages.
 */
public interface Messages {

    /**
     * Top-level message; its four repeated fields are its only state, and mergeFrom appends to
     * them.
     */
    public static final class Envelope extends MessageNano
    {

        // message fields
        public Label[] labels;
        public Record[] records;
        public Note[] notes;
        public Attachment[] attachments;

        /**
         * Decodes a whole byte array into a fresh Envelope; malformed input surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static Envelope parseFrom(final byte[] data) throws InvalidProtocolBufferNanoException
        {
            return MessageNano.mergeFrom(new Envelope(), data);
        }

        // constructor
        public Envelope()
        {
            clear();
        }

        // reset to default value
        public Envelope clear()
        {
            // Repeated fields start as shared zero-length arrays rather than null, so a cleared
            // Envelope reports no elements; mergeFrom still handles null arrays.
            attachments = Attachment.emptyArray();
            labels = Label.emptyArray();
            records = Record.emptyArray();
            notes = Note.emptyArray();

            // -1 marks the cached serialized size as unknown, the state MessageNano treats as
            // needing a fresh computation.
            cachedSize = -1;
            return this;
        }

        public static final class Note extends MessageNano
        {

            // cached empty array
            private static volatile Note[] cache;

            /**
             * Double-checked lazy initialization: the volatile field lets callers skip the lock
             * once set, and the lock with a second null check ensures a single array is created,
             * so one instance serves every caller.
             */
            public static Note[] emptyArray()
            {
                // lazy initialization
                if (cache == null) {
                    // InternalNano.LAZY_INIT_LOCK is the one lock used by all four nested types'
                    // emptyArray methods.
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (cache == null) {
                            cache = new Note[0];
                        }
                    }
                }
                return cache;
            }

            // message fields
            public String text;

            // constructor
            public Note()
            {
                clear();
            }

            // reset to default value
            public Note clear()
            {
                text = "";

                cachedSize = -1;
                return this;
            }

            // de-serializer that loads data from input stream
            @Override
            public Note mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                // Reads tag after tag until the input ends; each known tag fills a field and
                // unknown ones are skipped.
                for (;;) {

                    final int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 at the end of the input, which finishes the merge.
                        case 0: {
                            return this;
                        }
                        // Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2; a
                        // repeated occurrence overwrites text, so the last value wins.
                        case 10: {
                            text = input.readString();

                            continue;
                        }
                        default: {
                            // Skips an unrecognized field; false means an end-group tag, which
                            // also stops the merge.
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            // break leaves only the switch; the for loop continues with the next
                            // tag.
                            break;
                        }
                    }
                }
            }
        }

        public static final class Record extends MessageNano
        {

            // cached empty array
            private static volatile Record[] cache;

            /**
             * The same lazily created shared empty array as Note.emptyArray, for Record.
             */
            public static Record[] emptyArray()
            {
                // lazy initialization
                if (cache == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (cache == null) {
                            cache = new Record[0];
                        }
                    }
                }
                return cache;
            }

            // message fields
            public String key;
            public byte[] data;
            /**
             * Stays null until the first map entry is merged.
             */
            public Map<String, String> attributes;

            // constructor
            public Record()
            {
                clear();
            }

            // reset to default value
            public Record clear()
            {
                key = "";
                data = WireFormatNano.EMPTY_BYTES;
                // clear drops the map reference instead of emptying it, so a map obtained from
                // this field earlier keeps its entries.
                attributes = null;

                cachedSize = -1;
                return this;
            }

            // de-serializer that loads data from input stream
            @Override
            public Record mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                // The factory that mergeMapEntry uses to create the attributes map.
                MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
                for (;;) {

                    final int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            return this;
                        }
                        case 10: {
                            key = input.readString();

                            continue;
                        }
                        // Tag 18 is field 2, length-delimited; the bytes replace any earlier data.
                        case 18: {
                            data = input.readBytes();

                            continue;
                        }
                        case 26: {
                            // Tag 26 carries one map entry; its key and value are read under the
                            // entry tags 10 and 18 and put into attributes, which is created
                            // through mapFactory when still null.
                            attributes = InternalNano.mergeMapEntry(input, attributes, mapFactory, 9, 9, null, 10, 18);
                            continue;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }
        }

        public static final class Label extends MessageNano
        {

            // cached empty array
            private static volatile Label[] cache;

            public static Label[] emptyArray()
            {
                // lazy initialization
                if (cache == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (cache == null) {
                            cache = new Label[0];
                        }
                    }
                }
                return cache;
            }

            // message fields
            public String text;

            // constructor
            public Label()
            {
                clear();
            }

            // reset to default value
            public Label clear()
            {
                text = "";

                cachedSize = -1;
                return this;
            }

            // de-serializer that loads data from input stream
            @Override
            public Label mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                for (;;) {

                    final int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            return this;
                        }
                        case 10: {
                            // Tag 10, field 1; the last occurrence wins, as in Note.
                            text = input.readString();

                            continue;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }
        }

        public static final class Attachment extends MessageNano
        {

            // cached empty array
            private static volatile Attachment[] cache;

            /**
             * The same double-checked empty array as the other nested types, for Attachment.
             */
            public static Attachment[] emptyArray()
            {
                // lazy initialization
                if (cache == null) {
                    synchronized (InternalNano.LAZY_INIT_LOCK) {
                        if (cache == null) {
                            cache = new Attachment[0];
                        }
                    }
                }
                return cache;
            }

            // message fields
            public String name;
            public byte[] data;

            // constructor
            public Attachment()
            {
                clear();
            }

            // reset to default value
            public Attachment clear()
            {
                name = "";
                // After clear, both fields hold empty values rather than null.
                data = WireFormatNano.EMPTY_BYTES;

                cachedSize = -1;
                return this;
            }

            // de-serializer that loads data from input stream
            @Override
            public Attachment mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                for (;;) {

                    final int tag = input.readTag();
                    switch (tag) {
                        case 0: {
                            return this;
                        }
                        case 10: {
                            name = input.readString();

                            continue;
                        }
                        case 18: {
                            // Tag 18 is field 2; a later occurrence replaces data rather than
                            // appending to it.
                            data = input.readBytes();

                            continue;
                        }
                        default: {
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }
        }

        // de-serializer that loads data from input stream
        @Override
        public Envelope mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            // Each case appends a run of consecutive tags for one repeated field to the existing
            // array, so occurrences separated by other fields accumulate across runs.
            for (;;) {

                final int tag = input.readTag();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        // Counts how many times tag 10 repeats back to back from here, then
                        // rewinds so the first element can be read; the current tag is already
                        // consumed.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = attachments == null ? 0 : attachments.length;
                        // Example: 2 existing attachments and a run of 3 tag-10 entries give an
                        // array of 5; indices 0 and 1 are copied, 2 and 3 are read in the loop and
                        // 4 after it.
                        final Attachment[] newArray = new Attachment[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(attachments, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Attachment();
                            input.readMessage(newArray[i]);
                            // Consumes the tag in front of the next element of the run, which is
                            // known to be the same tag.
                            input.readTag();
                        }
                        // The last element is read without readTag, leaving the following tag for
                        // the outer loop to read and dispatch.
                        newArray[i] = new Attachment();
                        input.readMessage(newArray[i]);
                        attachments = newArray;
                        continue;
                    }
                    case 18: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // The same run-append pattern for labels under tag 18.
                        int i = labels == null ? 0 : labels.length;
                        final Label[] newArray = new Label[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(labels, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Label();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new Label();
                        input.readMessage(newArray[i]);
                        labels = newArray;
                        continue;
                    }
                    case 26: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        // The same pattern for records under tag 26.
                        int i = records == null ? 0 : records.length;
                        final Record[] newArray = new Record[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(records, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Record();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new Record();
                        input.readMessage(newArray[i]);
                        records = newArray;
                        continue;
                    }
                    case 34: {
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 34);
                        // The same pattern for notes under tag 34, field 4.
                        int i = notes == null ? 0 : notes.length;
                        final Note[] newArray = new Note[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(notes, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = new Note();
                            input.readMessage(newArray[i]);
                            input.readTag();
                        }
                        newArray[i] = new Note();
                        input.readMessage(newArray[i]);
                        notes = newArray;
                        continue;
                    }
                    default: {
                        // Unknown Envelope fields are skipped the same way as in the nested types.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
}

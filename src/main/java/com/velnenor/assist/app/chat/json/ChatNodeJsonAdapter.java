/*
 * Converts between ChatNodeRecord, the wire form of one chat node, and the concrete node classes.
 * On reading, the record's type selects a node class and its state class, and the payload string
 * is parsed into that state. Writing works in reverse, from the node's item type. Child ids are
 * stored but not linked here. Linking waits until ChatJsonAdapter has every node.
 */
package com.velnenor.assist.app.chat.json;

import android.text.TextUtils;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;
import com.velnenor.assist.app.chat.ChatAction;
import com.velnenor.assist.app.chat.ItemType;
import com.velnenor.assist.app.chat.card.Card;
import com.velnenor.assist.app.chat.card.CardGallery2;
import com.velnenor.assist.app.chat.card.Checkboxes;
import com.velnenor.assist.app.chat.card.GoogleLogin;
import com.velnenor.assist.app.chat.card.Image;
import com.velnenor.assist.app.chat.card.Options;
import com.velnenor.assist.app.chat.card.Statement;
import com.velnenor.assist.app.chat.card.TextInput;

import java.io.IOException;
import java.util.Map;

class ChatNodeJsonAdapter {

    /**
     * This Moshi knows Tip, via MessageJsonAdapter, and ChatAction, via InteractionJsonAdapter, so
     * state objects holding those types can be parsed and written.
     */
    private final Moshi moshi;

    public ChatNodeJsonAdapter() {
        moshi = new Moshi.Builder()
                .add(new MessageJsonAdapter())
                .add(new InteractionJsonAdapter())
                .build();
    }

    /**
     * Parses a payload string into cls. A JSON literal null makes Moshi return null, and that is
     * turned into a JsonDataException, so callers never get a null state.
     */
    private <T> T parseJson(Class<T> cls, String json) throws IOException {
        JsonAdapter<T> adapter = moshi.adapter(cls);
        T data = adapter.fromJson(json);
        if (data == null)
            throw new JsonDataException("Failed to parse " + cls.getSimpleName() + ": " + json);
        else
            return data;
    }

    /**
     * Serializes a state object. A null or empty result is an error rather than an empty payload.
     */
    private <T> String writeJson(Class<T> cls, T data) {
        JsonAdapter<T> adapter = moshi.adapter(cls);
        String json = adapter.toJson(data);
        if (TextUtils.isEmpty(json))
            throw new JsonDataException("Failed to write " + cls.getSimpleName() + " to json.");
        else
            return json;
    }

    /**
     * Builds the concrete node from a record: the record's type picks the state class, and
     * nodeRecord.data.payload is parsed into it. The node is then built from the id, the state and
     * the record's interactions map, which the node copies when it is not null.
     */
    @FromJson
    AbstractChatNode fromJson(ChatNodeRecord nodeRecord) throws IOException {

        AbstractChatNode result;
        // Each case pairs an ItemType with its node class and state class. toJson holds the
        // matching cases for writing.
        switch (nodeRecord.type) {
            case IMAGE:
                Image.ImageState imageData
                        = parseJson(Image.ImageState.class, nodeRecord.data.payload);
                result = new Image(nodeRecord.nodeId, imageData, nodeRecord.interactions);
                break;

            case STATEMENT:
                Statement.StatementState statementData
                        = parseJson(Statement.StatementState.class, nodeRecord.data.payload);
                result = new Statement(nodeRecord.nodeId, statementData, nodeRecord.interactions);
                break;

            case OPTIONS:
                Options.OptionsState optionsData
                        = parseJson(Options.OptionsState.class, nodeRecord.data.payload);
                result = new Options(nodeRecord.nodeId, optionsData, nodeRecord.interactions);
                break;

            case CHECKBOXES:
                Checkboxes.CheckboxesState checkboxesData
                        = parseJson(Checkboxes.CheckboxesState.class, nodeRecord.data.payload);
                result = new Checkboxes(nodeRecord.nodeId, checkboxesData, nodeRecord.interactions);
                break;

            case CARD:
                Card.CardState cardData
                        = parseJson(Card.CardState.class, nodeRecord.data.payload);
                result = new Card(nodeRecord.nodeId, cardData, nodeRecord.interactions);
                break;

            case CARD_GALLERY:
                CardGallery2.CardGalleryState cardGalleryData
                        = parseJson(CardGallery2.CardGalleryState.class, nodeRecord.data.payload);
                result = new CardGallery2(nodeRecord.nodeId,
                        cardGalleryData, nodeRecord.interactions);
                break;

            case TEXT_INPUT:
                TextInput.TextInputState textInputData
                        = parseJson(TextInput.TextInputState.class, nodeRecord.data.payload);
                result = new TextInput(nodeRecord.nodeId, textInputData, nodeRecord.interactions);
                break;

            case GOOGLE_LOGIN:
                GoogleLogin.GoogleLoginState googleLoginData
                        = parseJson(GoogleLogin.GoogleLoginState.class, nodeRecord.data.payload);
                result = new GoogleLogin(nodeRecord.nodeId,
                        googleLoginData, nodeRecord.interactions);
                break;

            // Any ItemType without a case here fails the whole parse.
            default:
                throw new JsonDataException("Unsupported NodeType: " + nodeRecord.type);
        }
        // The ids stay raw until ChatJsonAdapter calls addChild. Until then getChildIds returns
        // this array.
        result.setChildIds(nodeRecord.children);
        return result;
    }

    /**
     * Reverse of fromJson. The node's own item type selects the cast and the state class. The
     * state is written to a string and wrapped in ChatNodeData.
     */
    @ToJson
    ChatNodeRecord toJson(AbstractChatNode chatNode) {
        ItemType nodeType = chatNode.getItemType();
        Map<String, ChatAction> interactions;
        ChatNodeData nodeData;
        // getItemType must agree with the concrete class. If it does not, the cast in the matching
        // case throws ClassCastException.
        switch (nodeType) {
            case IMAGE:
                Image image = (Image) chatNode;
                interactions = image.getInteractions();
                nodeData = new ChatNodeData(writeJson(Image.ImageState.class, image.getData()));
                break;

            case STATEMENT:
                Statement statement = (Statement) chatNode;
                interactions = statement.getInteractions();
                nodeData = new ChatNodeData(
                        writeJson(Statement.StatementState.class, statement.getData()));
                break;

            case OPTIONS:
                Options options = (Options) chatNode;
                interactions = options.getInteractions();
                nodeData = new ChatNodeData(
                        writeJson(Options.OptionsState.class, options.getData()));
                break;

            case CHECKBOXES:
                Checkboxes checkboxes = (Checkboxes) chatNode;
                interactions = checkboxes.getInteractions();
                nodeData = new ChatNodeData(
                        writeJson(Checkboxes.CheckboxesState.class, checkboxes.getData()));
                break;

            case CARD:
                Card card = (Card) chatNode;
                interactions = card.getInteractions();
                nodeData = new ChatNodeData(
                        writeJson(Card.CardState.class, card.getData()));
                break;

            case CARD_GALLERY:
                CardGallery2 cardGallery = (CardGallery2) chatNode;
                interactions = cardGallery.getInteractions();
                nodeData = new ChatNodeData(
                        writeJson(CardGallery2.CardGalleryState.class, cardGallery.getData()));
                break;

            case TEXT_INPUT:
                TextInput textInput = (TextInput) chatNode;
                interactions = textInput.getInteractions();
                nodeData = new ChatNodeData(
                        writeJson(TextInput.TextInputState.class, textInput.getData()));
                break;

            case GOOGLE_LOGIN:
                GoogleLogin googleLogin = (GoogleLogin) chatNode;
                interactions = googleLogin.getInteractions();
                nodeData = new ChatNodeData(
                        writeJson(GoogleLogin.GoogleLoginState.class, googleLogin.getData()));
                break;

            default:
                throw new JsonDataException("Unsupported NodeType: " + nodeType);
        }

        // getChildIds returns the ids of the linked children once any have been added. Otherwise
        // it returns the ids stored at parse time.
        return new ChatNodeRecord(chatNode.getId(),
                nodeType,
                nodeData,
                chatNode.getChildIds(),
                interactions);
    }
}

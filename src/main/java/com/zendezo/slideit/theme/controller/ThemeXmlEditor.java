/*
 * Rewrites theme XML files through a DOM copy held in memory. loadTheme parses a reference theme
 * stream and the theme file, walks the theme tree and copies each color attribute from the
 * matching reference element, either as is or run through one of three color-filter paints built
 * from EffectData, then writes the file back. For other edits, openFile parses a file into
 * document, the setters change attributes in that tree, and save serializes it to the same path.
 * save clears document, so after save, and after loadTheme, the setters have no effect until
 * openFile runs again. Every public method swallows its exceptions, so a failure just leaves the
 * tree or the file unchanged from that point.
 */
package com.zendezo.slideit.theme.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Xml;

import com.zendezo.slideit.kbd.theme.Background;
import com.zendezo.slideit.theme.base64.ColorMatrixUtils;
import com.zendezo.slideit.theme.base64.PatternDrawables;
import com.zendezo.slideit.theme.dataobject.EffectData;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

public final class ThemeXmlEditor {
   /**
    * Tree being edited and written by save; null before openFile, after save and after loadTheme.
    */
   private Document document;
   /**
    * Reference tree that applyColors reads colors from; set only while loadTheme runs.
    */
   private Document originalDocument;
   /**
    * Path that save overwrites, set by loadTheme or by a successful openFile.
    */
   private String filePath;
   /**
    * The three paints are built in loadTheme before applyColors runs, and applyColors chooses one
    * by the source element's tag name.
    */
   private Paint letterPaint;
   private Paint defaultPaint;
   private Paint bannerPaint;
   /**
    * Stack of tag names from just below the root to the node applyColors is visiting, used to find
    * the same spot in originalDocument.
    */
   private ArrayList nodePath;

   /**
    * Starts empty: openFile or loadTheme must run before the setters or save do anything.
    */
   public ThemeXmlEditor() {
      this.document = null;
      this.originalDocument = null;
      this.filePath = null;
      this.letterPaint = null;
      this.defaultPaint = null;
      this.bannerPaint = null;
      this.nodePath = null;
   }
   
   /**
    * Returns null if parsing fails, and closes the stream in every case, including the caller's
    * stream passed in by loadTheme.
    */
   private static Document parseDocument(InputStream inputStream) {
      Document parsed;
      try {
         parsed = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
      } catch (Exception e) {
         return null;
      } finally {
         if(inputStream != null) {
            try {
               inputStream.close();
            } catch (Exception e) {
               ;
            }
         }

      }

      return parsed;
   }

   /**
    * Searches every descendant of root, not just its children, and returns the first match in
    * document order, or null if root is null or nothing matches.
    */
   private static Element findFirstElement(String tagName, Element root) {
      if(root != null) {
         try {
            NodeList elements = root.getElementsByTagName(tagName);
            if(elements != null && elements.getLength() > 0) {
               return (Element)elements.item(0);
            }
         } catch (Exception e) {
            ;
         }
      }

      return null;
   }

   /**
    * Walks down the tag names in nodePath. Where several elements share a tag name, the first one
    * without the attribute or with the matching value is taken; if none matches, the last one is.
    * On error the element reached so far is returned.
    */
   private static Element findElementByAttribute(Element root, ArrayList nodePath, String attrName, String attrValue) {
      if(root != null && nodePath != null) {
         Element current = root;
         try {
            int size = nodePath.size();

            for(int i = 0; i < size; ++i) {
               // Each step searches all descendants of the element reached so far, so a path step
               // need not be a direct child; a step with no matches leaves current unchanged.
               NodeList elements = current.getElementsByTagName((String)nodePath.get(i));
               if(elements != null && elements.getLength() > 0 && !TextUtils.isEmpty(attrName) && !TextUtils.isEmpty(attrName) && elements.getLength() > 1) {
                  int length = elements.getLength();

                  for(int j = 0; j < length; ++j) {
                     current = (Element)elements.item(j);
                     if(!current.hasAttribute(attrName) || attrValue.equals(current.getAttribute(attrName))) {
                        break;
                     }
                  }
               } else if(elements != null && elements.getLength() > 0) {
                  current = (Element)elements.item(0);
               }
            }
         } catch (Exception e) {
            return current;
         }

         return current;
      }

      return root;
   }

   /**
    * With prolog true, the node and serializer arguments are ignored: a fresh serializer writes
    * the whole document element and ends the document; recursive calls pass false and share that
    * serializer.
    */
   private void writeNode(Writer writer, Node node, XmlSerializer serializer, boolean prolog) {
      try {
         if(prolog) {
            serializer = Xml.newSerializer();
            serializer.setOutput(writer);
            // Declares UTF-8 and standalone="yes" in the XML prolog.
            serializer.startDocument("UTF-8", Boolean.valueOf(true));
            node = this.document.getDocumentElement();
         }

         if(node != null) {
            short nodeType = node.getNodeType();
            if(nodeType == Node.TEXT_NODE) {
               serializer.text(node.getNodeValue());
            } else {
               // Document and comment nodes get no tags of their own, so comments are dropped from
               // the output while a document node's children are still written.
               if(nodeType != Node.DOCUMENT_NODE && nodeType != Node.COMMENT_NODE) {
                  serializer.startTag("", node.getNodeName());
                  NamedNodeMap attributes = node.getAttributes();
                  if(attributes != null) {
                     int attributeCount = attributes.getLength();

                     for(int i = 0; i < attributeCount; ++i) {
                        Node attribute = attributes.item(i);
                        if(attribute != null) {
                           serializer.attribute("", attribute.getNodeName(), attribute.getNodeValue());
                        }
                     }
                  }
               }

               NodeList children = node.getChildNodes();
               if(children != null) {
                  int childCount = children.getLength();

                  for(int i = 0; i < childCount; ++i) {
                     Node child = children.item(i);
                     if(child != null) {
                        this.writeNode(writer, child, serializer, false);
                     }
                  }
               }

               if(nodeType != Node.DOCUMENT_NODE && nodeType != Node.COMMENT_NODE) {
                  serializer.endTag("", node.getNodeName());
               }
            }
         }

         if(prolog) {
            serializer.endDocument();
         }
      } catch (Exception e) {
         ;
      }

   }
   
   /**
    * Recursive walk over the theme tree. idAttrName and idAttrValue are passed down, so an element
    * without its own id or idKey is matched by the nearest ancestor's id when several reference
    * elements share a tag name.
    */
   private void applyColors(Node node, boolean darkTheme, String idAttrName, String idAttrValue) {
      try {
         if(node != null) {
            short nodeType = node.getNodeType();
            if(nodeType != Node.TEXT_NODE) {
               if(nodeType != Node.DOCUMENT_NODE && nodeType != Node.COMMENT_NODE) {
                  if(!"Theme".equals(node.getNodeName())) {
                     this.nodePath.add(node.getNodeName());
                     // id wins over idKey when an element has both.
                     if(((Element)node).hasAttribute("id")) {
                        idAttrName = "id";
                        idAttrValue = ((Element)node).getAttribute("id");
                     } else if(((Element)node).hasAttribute("idKey")) {
                        idAttrName = "idKey";
                        idAttrValue = ((Element)node).getAttribute("idKey");
                     }
                  }

                  NamedNodeMap attributes = node.getAttributes();
                  if(attributes != null) {
                     int attributeCount = attributes.getLength();

                     for(int attrIndex = 0; attrIndex < attributeCount; ++attrIndex) {
                        Node attribute = attributes.item(attrIndex);
                        if(attribute != null) {
                           String attributeName = attribute.getNodeName();
                           if("color".equals(attributeName) || "feedbackColorBackground".equals(attributeName) || "feedbackColor".equals(attributeName)) {
                              // The lookup is redone for each color attribute, using the current
                              // nodePath, which already ends with this node's name.
                              Element source = this.findElementByAttribute(this.originalDocument.getDocumentElement(), this.nodePath, idAttrName, idAttrValue);
                              if(source != null && source.hasAttribute(attributeName)) {
                                 // Dark themes take the reference value unchanged, with no paint
                                 // applied.
                                 if(darkTheme) {
                                    attribute.setNodeValue(source.getAttribute(attributeName));
                                 } else {
                                    String sourceName = source.getNodeName();
                                    // An empty or unparseable reference color becomes 0, which is
                                    // written back as #00000000.
                                    int color = parseColorOrZero(source.getAttribute(attributeName));
                                    int size = this.nodePath.size();
                                    String path = "";
                                    
                                    for(int i = 0; i < size; ++i) {
                                       path += ((String)this.nodePath.get(i));
                                       if(i < size - 1) {
                                          path += "/";
                                       }
                                    }

                                    if(!TextUtils.isEmpty(sourceName)) {
                                       // ColorStyle, BannerTextStyle and PaintSeparatorChoices use
                                       // bannerPaint; the two slide paints use letterPaint;
                                       // Keyboard/Background is skipped; every other tag uses
                                       // defaultPaint.
                                       if(!sourceName.equals("ColorStyle") && !sourceName.equals("BannerTextStyle") && !sourceName.equals("PaintSeparatorChoices")) {
                                          if(sourceName.equals("PaintSlideLetters") || sourceName.equals("PaintSlideGraffiti")) {
                                             color = ColorMatrixUtils.resolveColor(color, this.letterPaint);
                                          } else if(path.equals("Keyboard/Background")) {
                                             // the keyboard background keeps its current value
                                             continue;
                                          } else {
                                             color = ColorMatrixUtils.resolveColor(color, this.defaultPaint);
                                          }
                                       } else {
                                          color = ColorMatrixUtils.resolveColor(color, this.bannerPaint);
                                       }
                                    }

                                    // The filtered color replaces the value in the theme tree, not
                                    // in originalDocument.
                                    attribute.setNodeValue(formatColor(color));
                                 }
                              }
                           }
                        }
                     }
                  }
               }

               NodeList children = node.getChildNodes();
               if(children != null) {
                  int childCount = children.getLength();

                  for(int i = 0; i < childCount; ++i) {
                     Node child = children.item(i);
                     if(child != null) {
                        this.applyColors(child, darkTheme, idAttrName, idAttrValue);
                     }
                  }
               }

               // Drops this node's name, the last one on the path, once its subtree is done, so
               // siblings are looked up under the parent's path.
               if(this.nodePath != null && this.nodePath.size() > 0) {
                  this.nodePath.remove(this.nodePath.lastIndexOf(node.getNodeName()));
               }
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Color.parseColor throws on an unknown format; that is caught here and turned into 0 as well.
    */
   private static int parseColorOrZero(String color) {
      try {
         if(!TextUtils.isEmpty(color)) {
            return Color.parseColor(color);
         }
      } catch (Exception e) {
         ;
      }

      return 0;
   }

   /**
    * Writes all eight ARGB hex digits in upper case, so a negative int such as 0xFF00FF00 comes
    * out as #FF00FF00.
    */
   private static String formatColor(int value) {
      return String.format("#%08X", new Object[]{Integer.valueOf(value)});
   }

   /**
    * The file is opened in overwrite mode, so it is truncated before serialization starts.
    */
   public final void save() {
      FileWriter writer = null;

      try {
         writer = new FileWriter(this.filePath, false);
         this.writeNode(writer, null, null, true);
      } catch (Exception e) {
         ;
      } finally {
         try {
            if(writer != null) {
               writer.close();
            }

            // Runs in finally, so the in-memory edits are discarded even when writing failed.
            this.document = null;
         } catch (Exception e) {
            ;
         }

      }

   }

   /**
    * Both slide paint elements must exist; if PaintSlideGraffiti is missing, the exception is
    * caught after PaintSlideLetters was already changed. Float.toString turns 4f into "4.0".
    */
   public final void setStrokeWidths(float strokeWidth, float strokeWidthLandscape) {
      try {
         if(this.document != null) {
            Element root = this.document.getDocumentElement();
            Element letters = findFirstElement("PaintSlideLetters", root);
            Element graffiti = findFirstElement("PaintSlideGraffiti", root);
            String sw = Float.toString(strokeWidth);
            String swl = Float.toString(strokeWidthLandscape);
            
            letters.setAttribute("strokeWidth", sw);
            letters.setAttribute("strokeWidthLandscape", swl);
            graffiti.setAttribute("strokeWidth", sw);
            graffiti.setAttribute("strokeWidthLandscape", swl);
         }
      } catch (Exception e) {
         ;
      }

   }

   public final void setLabelColor(int color) {
      try {
         Element root = this.document.getDocumentElement();
         String colorFormatted = formatColor(color);
         // For each tag, only the first element of that tag anywhere in the tree is used, and only
         // the first Label inside it.
         String[] keyTags = new String[]{"KeyLetter", "KeySymbol", "KeyEmoticon", "KeyButton", "KeyOption"};
         int count = keyTags.length;

         for(int i = 0; i < count; ++i) {
            // The inner try lets the remaining key tags be processed when one of them fails.
            try {
               Element key = findFirstElement(keyTags[i], root);
               if(key != null) {
                  Element label = findFirstElement("Label", key);
                  if(label != null) {
                     label.setAttribute("color", colorFormatted);
                  }
               }
            } catch (Exception e) {
               ;
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Colors are applied and the file is saved in a single call, leaving document and
    * originalDocument null afterwards.
    */
   public final void loadTheme(InputStream originalIn, String themePath, EffectData colors, boolean darkTheme) {
      try {
         this.filePath = themePath;
         this.letterPaint = ColorMatrixUtils.buildColorFilterPaint(colors, false);
         // blendMode is changed on the caller's EffectData between paint builds and ends at 0, so
         // letterPaint is built with whatever mode the caller passed in.
         colors.blendMode = 2;
         this.defaultPaint = ColorMatrixUtils.buildColorFilterPaint(colors, colors.alphaLetters != 1.0F);
         colors.blendMode = 3;
         this.bannerPaint = ColorMatrixUtils.buildColorFilterPaint(colors, colors.alphaSolution != 1.0F);
         colors.blendMode = 0;
         this.nodePath = new ArrayList(4);
         FileInputStream themeIn = new FileInputStream(themePath);
         // Parsing closes originalIn; themeIn is opened first, so a missing theme file aborts
         // before either stream is parsed.
         this.originalDocument = parseDocument(originalIn);
         this.document = parseDocument(themeIn);
         // Starts with null id values, so top-level elements are matched by tag name alone until
         // an id or idKey is met.
         this.applyColors(this.document.getDocumentElement(), darkTheme, null, null);
         // Writes to themePath, because filePath was set at the start of this method.
         this.save();
         this.document = null;
         this.originalDocument = null;
      } catch (Exception e) {
         ;
      }

   }

   public final void openFile(String filePath) {
      InputStream stream = null;

      try {
         stream = new FileInputStream(filePath);
         // filePath is taken only once the file parsed, so a failed open keeps the previous file
         // and document together.
         this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
         this.filePath = filePath;
      } catch (Exception e) {
         ;
      } finally {
         if(stream != null) {
            try {
               stream.close();
            } catch (Exception e) {
               ;
            }
         }
      }

   }

   /**
    * A value starting with # is a solid color, anything else is a pattern name; missing Keyboard
    * or Background elements end in a caught exception with no change.
    */
   public final void setBackground(String bg, Context context) {
      try {
         if(this.document != null && !TextUtils.isEmpty(bg)) {
            Element root = this.document.getDocumentElement();
            Element keyboard = findFirstElement("Keyboard", root);
            Element background = findFirstElement("Background", keyboard);
            if(bg.startsWith("#")) {
               // The text after # is parsed as a decimal int, not hex: "#-16777216" gives
               // -16777216, which formats as #FF000000, while "#FF0000" fails to parse and changes
               // nothing.
               String color = String.format("#%08X", new Object[]{Integer.valueOf(Integer.parseInt(bg.replace("#", "")))});
               // Blanks the three drawables so only the solid color is left on the background.
               background.setAttribute("drawableC", "");
               background.setAttribute("drawableR", "");
               background.setAttribute("drawableL", "");
               background.setAttribute("color", color);
            } else {
               Background drawable = PatternDrawables.loadPatternSpec(context, bg);
               // Color is set fully transparent so the three pattern drawables show through.
               background.setAttribute("color", "#00000000");
               background.setAttribute("drawableC", drawable.centerDrawable);
               background.setAttribute("drawableR", drawable.rightDrawable);
               background.setAttribute("drawableL", drawable.leftDrawable);
            }
         }
      } catch (Exception e) {
         ;
      }

   }
   
   /**
    * The color is applied only if some KeyLetter exists, and then to the first LongpressLabel
    * anywhere in the tree, not necessarily one under that KeyLetter.
    */
   public final void setLongpressColor(int color) {
      try {
         Element root = this.document.getDocumentElement();
         if(findFirstElement("KeyLetter", root) != null) {
            Element longpressLabel = findFirstElement("LongpressLabel", root);
            if(longpressLabel != null) {
               longpressLabel.setAttribute("color", formatColor(color));
            }
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Sets the name attribute on the root element; with no document open, the resulting exception
    * is caught and nothing happens.
    */
   public final void setName(String name) {
      try {
         Element root = this.document.getDocumentElement();
         root.setAttribute("name", name);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Gives both slide paints the same color; as in setStrokeWidths, both elements must exist for
    * the second one to be set.
    */
   public final void setPaintColor(int color) {
      try {
         if(this.document != null) {
            Element root = this.document.getDocumentElement();
            Element letters = findFirstElement("PaintSlideLetters", root);
            Element graffiti = findFirstElement("PaintSlideGraffiti", root);
            String colorFormatted = formatColor(color);
            letters.setAttribute("color", colorFormatted);
            graffiti.setAttribute("color", colorFormatted);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Sets the description attribute on the root element, with the same no-document behaviour as
    * setName.
    */
   public final void setDescription(String description) {
      try {
         Element root = this.document.getDocumentElement();
         root.setAttribute("description", description);
      } catch (Exception e) {
         ;
      }

   }
}
